package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class MainShimmerCallback implements LoadingDialog.DialogClickListener {
   private final MainActivity activity;

   /**
    * Any click on the loading dialog is routed to resumeDownload.
    */
   public final void onClick(LoadingDialog dialog) {
      this.activity.resumeDownload();
   }

   MainShimmerCallback(MainActivity activity) {
      this.activity = activity;
   }
}
