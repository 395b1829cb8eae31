package com.baidu.supercamera.expertedit.effect;

/**
 * ClassName:Effect
 * 
 * @Description 特效基类
 */
public abstract class Effect {
    /**
     * @Descritpion 执行此特效
     */
    public abstract void perform();

    /**
     * @Description 特效确定时的回调
     */
    public abstract boolean onOk();

    /**
     * @Description 特效取消时的回调
     */
    public abstract boolean onCancel();
}
