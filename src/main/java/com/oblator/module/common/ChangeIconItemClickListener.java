/*
 * Click listener holding a ChangeIconActivity.IconAdapter: the clicked view's tag gives an icon
 * index, which is stored, shifted by iconOffset, as the image id of the activity's selected slot,
 * after which that slot's custom picture path is cleared and showChosenIcon is called. It writes
 * directly to the activity's needsUpdate, imageId1 to imageId3, iconModified and iconPath1 to
 * iconPath3 fields.
 */
package com.oblator.module.common;

import android.view.View;

import com.oblator.utils.DeviceUtils;

import java.io.File;

final class ChangeIconItemClickListener
implements View.OnClickListener {
    private final ChangeIconActivity.IconAdapter adapter;

    ChangeIconItemClickListener(ChangeIconActivity.IconAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be an Integer; a null tag or a tag of another type throws on this cast.
        int iconIndex = (Integer)view.getTag();
        // Set on every click, even when the chosen icon equals the current one.
        this.adapter.activity.needsUpdate = true;
        // a built-in icon replaces any custom picture file of the selected slot
        if (this.adapter.activity.selectedSlot == 0) {
            // Example: tag 3 with iconOffset 10 stores 13 in imageId1; the other slots use the
            // same sum.
            this.adapter.activity.imageId1 = iconIndex + this.adapter.activity.iconOffset;
            this.adapter.activity.iconModified[0] = false;
            if (this.adapter.activity.iconPath1 != null) {
                String path = this.adapter.activity.iconPath1;
                // The path is cleared before the delete, so the slot stops pointing at the file
                // whether or not the file still exists.
                this.adapter.activity.iconPath1 = null;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (this.adapter.activity.selectedSlot == 1) {
            this.adapter.activity.imageId2 = iconIndex + this.adapter.activity.iconOffset;
            this.adapter.activity.iconModified[1] = false;
            if (this.adapter.activity.iconPath2 != null) {
                String path = this.adapter.activity.iconPath2;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("newFileName2 not null.....:").append(this.adapter.activity.iconPath2);
                DeviceUtils.init();
                this.adapter.activity.iconPath2 = null;
                stringBuilder = new StringBuilder();
                stringBuilder.append("newFile not null.....:").append(path);
                DeviceUtils.init();
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("newFileName2 null.....:").append(this.adapter.activity.iconPath2);
                DeviceUtils.init();
            }
        } else {
            // Any selectedSlot other than 0 or 1 writes the third slot.
            this.adapter.activity.imageId3 = iconIndex + this.adapter.activity.iconOffset;
            this.adapter.activity.iconModified[2] = false;
            if (this.adapter.activity.iconPath3 != null) {
                String path = this.adapter.activity.iconPath3;
                this.adapter.activity.iconPath3 = null;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // Runs after every slot field has changed, so showChosenIcon sees the new id and the
        // cleared path.
        this.adapter.activity.showChosenIcon();
    }
}
