/*
 * Holds a course table as a list of day groups, each an inner list of CourseBean; toString prints
 * the whole nested list.
 */
package com.evterix.longding.bean;

import java.util.List;

/**
 * 直播室课程表：每个星期一天一组，星期一在前
 */
public class CourseListBean {
    private List<List<CourseBean>> course;

    public List<List<CourseBean>> getCourse() {
        return course;
    }

    public void setCourse(List<List<CourseBean>> course) {
        this.course = course;
    }

    @Override
    public String toString() {
        return "CourseListBean{" + "course=" + course + "}";
    }
}
