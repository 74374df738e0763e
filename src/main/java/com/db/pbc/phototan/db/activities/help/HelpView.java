/*
 * Three mutually exclusive results of a start: activated help, not-activated help, or offline
 * notice.
 */
package com.db.pbc.phototan.db.activities.help;

import com.db.pbc.phototan.db.mvp.PresenterView;

public interface HelpView extends PresenterView {

  void showActivatedHelp();

  void showNotActivatedHelp();

  void showNoConnection();
}
