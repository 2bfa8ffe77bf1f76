/*
 * Holds one chat app's display data (package name, label, icon, click count and last-used time)
 * and orders beans by click count, highest first. ofPackage fills the label and icon from the
 * package manager, and the count and last-used time are set later through setters. Only the label
 * and count travel through a Parcel, so a bean rebuilt from one has a null package name and icon
 * and a last-used time of 0.
 */
package com.ralvatia.smart.messenger.plus.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class ChatAppBean implements Comparable, Parcelable {
    private String packageName;
    private long count;
    private String label;
    private Drawable icon;
    private long lastUsed;

    /**
     * Reads in the same order writeToParcel writes: label first, then count. Every other field
     * keeps its default.
     */
    protected ChatAppBean(Parcel in) {
        label = in.readString();
        count = in.readLong();
    }

    public ChatAppBean() {

    }

    /**
     * If the package is not installed, the NameNotFoundException is printed and a bean is still
     * returned, with null label, icon and package name and a count of 0, so callers always get a
     * non-null bean.
     */
    public static ChatAppBean ofPackage(Context context, String pkg) {
        ChatAppBean chatAppBean = new ChatAppBean();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            chatAppBean.label = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
            chatAppBean.icon = packageInfo.applicationInfo.loadIcon(pm);
            chatAppBean.count = 0;
            chatAppBean.packageName = pkg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chatAppBean;
    }

    /**
     * Reverses the natural order so that sorting puts larger counts first. A bean with count 5
     * compared with one of count 3 returns -1 and sorts ahead of it.
     */
    public int compareCount(ChatAppBean o) {
        if (count < o.count) return 1;
        else if (count == o.count) return 0;
        else return -1;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing with anything that is not a ChatAppBean throws
        // ClassCastException.
        return compareCount((ChatAppBean) o);
    }

    public long getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeLong(count);
    }

    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel in) {
            return new ChatAppBean(in);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };

    public long getLastUsed() {
        return lastUsed;
    }
}
