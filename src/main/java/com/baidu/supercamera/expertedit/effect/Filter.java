/*
 * Empty abstract base type with no members of its own.
 */
package com.baidu.supercamera.expertedit.effect;

public abstract class Filter {
}
