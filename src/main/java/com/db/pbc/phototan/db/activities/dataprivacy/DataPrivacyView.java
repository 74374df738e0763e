/*
 * Two outcomes the presenter picks between on start.
 */
package com.db.pbc.phototan.db.activities.dataprivacy;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface DataPrivacyView extends PresenterView {

  void showPage();

  void showNoConnection();
}
