/*
 * Empty abstract activity that adds no behaviour to ToolbarActivity.
 */
package fr.seltarel.sante.ui.activity;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class AbstractRootArticleActivity extends ToolbarActivity {
}
