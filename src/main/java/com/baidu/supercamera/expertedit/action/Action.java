package com.baidu.supercamera.expertedit.action;

/**
 * 所有动作的基类
 */
public abstract class Action {
}
