/*
 * Callback with two no-argument hooks for moving right or left.
 */
package com.evterix.longding.listener;

public interface TeacherInfoListener {

     void teacherToRight();//跳转到右边

    void teacherToLeft();//跳转到左边
}
