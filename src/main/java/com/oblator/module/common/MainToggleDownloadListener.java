package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class MainToggleDownloadListener implements LoadingDialog.DialogClickListener {
   private final MainActivity activity;

   /**
    * Any click on the loading dialog is routed to toggleDownload.
    */
   public final void onClick(LoadingDialog dialog) {
      this.activity.toggleDownload();
   }

   MainToggleDownloadListener(MainActivity activity) {
      this.activity = activity;
   }
}
