/*
 * One course entry of time, name and teacher that can travel inside a Bundle because it implements
 * Parcelable. writeToParcel writes the three strings and the Parcel constructor reads them back.
 * CREATOR lets the framework rebuild single items and arrays.
 */
package com.evterix.longding.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一节课：时间、课程名、老师（放进 Bundle 里传给每天的页面）
 */
public class CourseBean implements Parcelable {
    private String time;
    private String name;
    private String teacher;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public CourseBean() {
    }

    protected CourseBean(Parcel in) {
        // Must read in the same order writeToParcel writes: time, name, teacher. Reordering either
        // side swaps the fields' values.
        time = in.readString();
        name = in.readString();
        teacher = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(name);
        dest.writeString(teacher);
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
        @Override
        public CourseBean createFromParcel(Parcel in) {
            return new CourseBean(in);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };
}
