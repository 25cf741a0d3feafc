/*
 * Row click handler for the style list. It passes the view holder captured at construction to
 * StyleAdapter.onItemSelected, so the adapter knows which row was tapped.
 */
package com.oblator.module.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PageStyleItemClickListener implements View.OnClickListener {
   private final MainPageStyleActivity.StyleAdapter adapter;
   private final RecyclerView.ViewHolder holder;

   public final void onClick(View view) {
      this.adapter.onItemSelected(this.holder);
   }

   PageStyleItemClickListener(MainPageStyleActivity.StyleAdapter adapter, RecyclerView.ViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
