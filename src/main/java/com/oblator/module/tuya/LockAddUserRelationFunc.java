/*
 * Turns the unlock entries held in the activity's adapter into the list of UnlockRelation objects
 * that the lock SDK takes. call reads groups 1, 2 and 3 (fingerprint, password, card) and maps
 * each non-null LockItemBean to a relation with its number and a type fixed by its group. It then
 * emits the list as an Observable. It needs the activity's adapter to be set, which happens only
 * after the initData subscriber has run.
 */
package com.oblator.module.tuya;

import com.oblator.model.LockItemBean;
import com.tuya.smart.optimus.lock.api.bean.UnlockRelation;

import recycler.expandable.model.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

final class LockAddUserRelationFunc implements Func1 {
  final com.oblator.module.tuya.LockAddUserActivity activity;

  LockAddUserRelationFunc(com.oblator.module.tuya.LockAddUserActivity activity) {
    this.activity = activity;
  }

  @Override
  public final Object call(Object it) {
    //保存
    List<UnlockRelation> relations = new ArrayList<>();
    List<LockItemBean> fingerprints = ((ExpandableGroup) this.activity.adapter.getGroups().get(1)).getData().getChildren();
    List<LockItemBean> passwords = ((ExpandableGroup) this.activity.adapter.getGroups().get(2)).getData().getChildren();
    List<LockItemBean> cards = ((ExpandableGroup) this.activity.adapter.getGroups().get(3)).getData().getChildren();
    // A null or empty group adds nothing, so three empty groups give an empty list.
    if (fingerprints != null && fingerprints.size() > 0) {
      for (LockItemBean bean : fingerprints) {
        if (bean != null) {
          UnlockRelation relation = new UnlockRelation();
          relation.passwordNumber = bean.getNumber();
          relation.unlockType = "unlock_fingerprint";
          relations.add(relation);
        }
      }
    }
    if (passwords != null && passwords.size() > 0) {
      for (LockItemBean bean : passwords) {
        if (bean != null) {
          UnlockRelation relation = new UnlockRelation();
          relation.passwordNumber = bean.getNumber();
          relation.unlockType = "unlock_password";
          relations.add(relation);
        }
      }
    }
    if (cards != null && cards.size() > 0) {
      for (LockItemBean bean : cards) {
        if (bean != null) {
          UnlockRelation relation = new UnlockRelation();
          relation.passwordNumber = bean.getNumber();
          relation.unlockType = "unlock_card";
          relations.add(relation);
        }
      }
    }
    return rx.Observable.just(relations);
  }
}
