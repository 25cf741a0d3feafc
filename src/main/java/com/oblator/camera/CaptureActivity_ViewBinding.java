/*
 * Attaches six views from a layout to fields of a CaptureActivity and later detaches them. The
 * constructor looks each view up by id in the source view, casts it to its field's type and
 * assigns it. unbind() nulls those fields and drops the target, so the binding can be released
 * only once.
 */
package com.oblator.camera;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblator.camera.view.ViewfinderView;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;
import com.wang.avi.AVLoadingIndicatorView;

public class CaptureActivity_ViewBinding<T extends CaptureActivity> implements Unbinder {
   protected T target;

   /**
    * Each lookup is required: if an id is missing, or the view has the wrong type, Butter Knife
    * throws, and the quoted field text names the failing field in that error.
    */
   public CaptureActivity_ViewBinding(T target, View source) {
      this.target = target;
      target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", MyTopBar.class);
      target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_content, "field 'viewfinderView'", ViewfinderView.class);
      target.findInfoText = Utils.findRequiredViewAsType(source, R.id.scanner_info_text, "field 'findInfoText'", TextView.class);
      target.surfaceView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'surfaceView'", SurfaceView.class);
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_show_recycle, "field 'recyclerView'", RecyclerView.class);
      target.scanAnim = Utils.findRequiredViewAsType(source, R.id.scan_anim, "field 'scanAnim'", AVLoadingIndicatorView.class);
   }

   /**
    * Nulling target at the end makes any second call take the exception branch.
    */
   public void unbind() {
      T target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.mTopBar = null;
         target.viewfinderView = null;
         target.findInfoText = null;
         target.surfaceView = null;
         target.recyclerView = null;
         target.scanAnim = null;
         this.target = null;
      }
   }
}
