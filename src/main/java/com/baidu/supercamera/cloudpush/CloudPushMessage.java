package com.baidu.supercamera.cloudpush;

/**
 * A message pushed from the cloud: type 0 opens the camera, any other type the material centre.
 */
public class CloudPushMessage {
    public int type;
    public String title;
    public String text;
}
