/*
 * Provides the tabbed property page that EXAM parts return, whose tabs are chosen by the
 * contributor's id.
 */
package de.vw.exam.client.common.properties.pages;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The tabbed property sheet page of EXAM views and editors.
 */
public class ExamTabbedPropertySheetPage extends TabbedPropertySheetPage {

    /**
     * @param contributor the part whose contributor id selects the tabs
     */
    public ExamTabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
        super(contributor);
    }
}
