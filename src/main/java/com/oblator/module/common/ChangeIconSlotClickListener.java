package com.oblator.module.common;

import android.view.View;

import com.oblator.utils.DeviceUtils;

import java.io.File;

final class ChangeIconSlotClickListener
implements View.OnClickListener {
    private final ChangeIconActivity.IconAdapter holder;

    ChangeIconSlotClickListener(ChangeIconActivity.IconAdapter iconAdapter) {
        this.holder = iconAdapter;
    }

    @Override
    public final void onClick(View view) {
        // the view tag must hold an Integer; a missing tag throws NullPointerException on unboxing
        int iconIndex = (Integer)view.getTag();
        // set before the branch, so any built-in pick counts as an icon change
        this.holder.activity.needsUpdate = true;
        // a built-in icon replaces any custom picture file of the selected slot
        if (this.holder.activity.selectedSlot == 0) {
            // stored id is tapped index plus iconOffset, e.g. index 3 with offset 10 gives 13
            this.holder.activity.imageId1 = iconIndex + this.holder.activity.iconOffset;
            // a built-in pick clears this slot's modified flag
            this.holder.activity.iconModified[0] = false;
            if (this.holder.activity.iconPath1 != null) {
                String path = this.holder.activity.iconPath1;
                // the path is cleared before deleting, so the slot drops the file even if delete
                // fails
                this.holder.activity.iconPath1 = null;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (this.holder.activity.selectedSlot == 1) {
            this.holder.activity.imageId2 = iconIndex + this.holder.activity.iconOffset;
            this.holder.activity.iconModified[1] = false;
            if (this.holder.activity.iconPath2 != null) {
                String path = this.holder.activity.iconPath2;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("newFileName2 not null.....:").append(this.holder.activity.iconPath2);
                DeviceUtils.init();
                this.holder.activity.iconPath2 = null;
                stringBuilder = new StringBuilder();
                stringBuilder.append("newFile not null.....:").append(path);
                DeviceUtils.init();
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("newFileName2 null.....:").append(this.holder.activity.iconPath2);
                DeviceUtils.init();
            }
        } else {
            // any selectedSlot other than 0 or 1 is treated as the third slot
            this.holder.activity.imageId3 = iconIndex + this.holder.activity.iconOffset;
            this.holder.activity.iconModified[2] = false;
            if (this.holder.activity.iconPath3 != null) {
                String path = this.holder.activity.iconPath3;
                this.holder.activity.iconPath3 = null;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // views refresh once, after whichever slot changed
        this.holder.activity.showChosenIcon();
    }
}
