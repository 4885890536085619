/*
 * Binds the three views of a VacListAllActivity. inject looks each id up in the given source
 * through the ButterKnife Finder, casts the view and stores it in the matching field. reset sets
 * those same fields back to null.
 */
package dev.fenbebex.csgohub.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;

import dev.fenbebex.csgohub.R;

public class VacListAllActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final dev.fenbebex.csgohub.activities.VacListAllActivity target, Object source) {
        View view;
        // findRequiredView fails with an error that names the quoted field when the id is absent,
        // so a missing view never leaves a field null.
        view = finder.findRequiredView(source, R.id.lvVacStatus, "field 'lvVacStatus'");
        target.lvVacStatus = (ListView) view;
        view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
        target.fab = (FloatingActionButton) view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
    }

    public static void reset(dev.fenbebex.csgohub.activities.VacListAllActivity target) {
        target.lvVacStatus = null;
        target.fab = null;
        target.toolbar = null;
    }
}
