/*
 * Wraps a list of TeacherBean under the field teacher; it stays null until setTeacher is called.
 */
package com.evterix.longding.bean;

import java.util.List;

/**
 * 老师列表
 */
public class TeacherListBean {
    private List<TeacherBean> teacher;

    public List<TeacherBean> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<TeacherBean> teacher) {
        this.teacher = teacher;
    }
}
