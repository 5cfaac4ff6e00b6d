/*
 * Shows users, groups and circles loaded from the server, lets the user narrow them with a search
 * text, pick one or several, and hands back the picked objects. createDialogArea builds the search
 * field, a two-column table and its filter, then calls loadContent once; search only re-filters
 * that loaded list. The filter reads the pattern field, the OK button follows the selection, and
 * okPressed copies the selection into the list that getSelectedObjects returns afterwards.
 * Subclasses change the offered kinds, the selection mode or the content through constructor
 * arguments and overrides.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user pick users, groups and/or circles from the server's lists. A search text
 * (matched case-insensitively against the name, and the user id of users) narrows the list;
 * excluded ids are never offered. The result is the selected elements themselves.
 */
public class SelectUserOrGroupDialog extends Dialog {

    /** Shows the candidates; its input is set by {@link #loadContent()}. */
    protected TableViewer resultsViewer;

    /** Id of the object the subjects are chosen for (may be null); it is never offered itself. */
    protected final String elementId;

    /**
     * Elements preselected when the table is first filled; the viewer selects only those it finds
     * among the loaded elements.
     */
    private final List<?> initial;
    /**
     * Kinds loaded from the server; never null after construction.
     */
    private final Set<ElementKind> kinds;
    private final String title;
    private final Set<String> excluded;
    private Text searchText;
    /**
     * Trimmed, lower-cased search text; empty means no filtering.
     */
    private String pattern = ""; //$NON-NLS-1$
    /**
     * Replaced on each OK, so it stays empty when the dialog is cancelled.
     */
    private List<AdminBrowserTO> selected = new ArrayList<>();

    /**
     * @param shell parent shell
     * @param elementId id of the object the subjects are chosen for
     * @param kinds kinds offered; null for users, groups and circles
     * @param title shell title; null for a default
     * @param excluded ids not to offer; may be null
     */
    public SelectUserOrGroupDialog(Shell shell, String elementId, Set<ElementKind> kinds, String title, Set<String> excluded) {
        // No preselection; the object with elementId is kept out of the list.
        this(shell, elementId, null, kinds, title, excluded);
    }

    /**
     * @param shell parent shell
     * @param initial elements selected when the dialog opens; may be null
     * @param kinds kinds offered; null for users, groups and circles
     * @param title shell title; null for a default
     * @param excluded ids not to offer; may be null
     */
    public SelectUserOrGroupDialog(Shell shell, List<?> initial, Set<ElementKind> kinds, String title, Set<String> excluded) {
        // No element id, so only the excluded ids are removed from the list.
        this(shell, null, initial, kinds, title, excluded);
    }

    /**
     * Both public constructors end here. Nulls for kinds, title and excluded are replaced by
     * defaults, so later code never checks these fields for null.
     */
    private SelectUserOrGroupDialog(Shell shell, String elementId, List<?> initial, Set<ElementKind> kinds, String title,
            Set<String> excluded) {
        super(shell);
        this.elementId = elementId;
        this.initial = initial;
        this.kinds = kinds != null ? kinds : EnumSet.of(ElementKind.USER, ElementKind.USER_GROUP, ElementKind.USER_CIRCLE);
        this.title = title != null ? title : "Select Users or Groups"; //$NON-NLS-1$
        // With an empty set, the removeIf in loadContent tests only elementId.
        this.excluded = excluded != null ? excluded : Collections.emptySet();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    /** @return whether several elements may be selected (default true) */
    protected boolean isMultiSelection() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite c = new Composite(area, SWT.NONE);
        c.setLayout(new GridLayout(2, false));
        c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        searchText = new Text(c, SWT.BORDER | SWT.SEARCH);
        searchText.setMessage("Name"); //$NON-NLS-1$
        searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // DefaultSelection fires on Enter in the text field, so both Enter and the button run
        // search.
        searchText.addListener(SWT.DefaultSelection, e -> search());
        Button searchButton = new Button(c, SWT.PUSH);
        searchButton.setText("Search"); //$NON-NLS-1$
        searchButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> search()));

        Composite tableComp = new Composite(c, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        // The size hints give the table its initial size. The column weights 5 and 10 then give
        // the Name column one third of the width.
        gd.widthHint = 450;
        gd.heightHint = 300;
        tableComp.setLayoutData(gd);
        TableColumnLayout layout = new NotGrowingTableColumnLayout();
        tableComp.setLayout(layout);
        // A subclass gets SWT.SINGLE by overriding isMultiSelection, which is read only once,
        // here.
        Table table = new Table(tableComp, (isMultiSelection() ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        resultsViewer = new TableViewer(table);
        resultsViewer.setContentProvider(ArrayContentProvider.getInstance());
        createColumn(layout, "Name", new NameLabelProvider(), 5); //$NON-NLS-1$
        createColumn(layout, "Description", new DescriptionLabelProvider(), 10); //$NON-NLS-1$
        resultsViewer.setComparator(new BrowserViewComparator());
        // The filter reads pattern on every refresh, so search only has to update pattern and
        // refresh.
        resultsViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                return matches(element);
            }
        });
        // Keeps OK enabled only while something is selected.
        resultsViewer.addSelectionChangedListener(e -> updateOkButton());
        resultsViewer.addDoubleClickListener(e -> {
            // A double-click confirms only when it left a selection, the same rule the OK button
            // follows.
            if (!resultsViewer.getSelection().isEmpty()) {
                okPressed();
            }
        });
        // Content is loaded after the columns, comparator and filter are set, so the first
        // rendering is already sorted and filtered.
        loadContent();
        // The preselection must come after loadContent, because the viewer can only select
        // elements it already holds; true scrolls them into view.
        if (initial != null && !initial.isEmpty()) {
            resultsViewer.setSelection(new StructuredSelection(initial), true);
        }
        return area;
    }

    /**
     * Adds one column whose width share is its weight relative to the other columns.
     */
    private void createColumn(TableColumnLayout layout, String text, CellLabelProvider lp, int weight) {
        TableViewerColumn col = new TableViewerColumn(resultsViewer, SWT.NONE);
        col.getColumn().setText(text);
        col.setLabelProvider(lp);
        layout.setColumnData(col.getColumn(), new ColumnWeightData(weight));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // createDialogArea runs before the button bar exists, so a preselection made there could
        // not enable OK; this call aligns the button with the selection present at this point.
        updateOkButton();
    }

    private void updateOkButton() {
        Button ok = getButton(IDialogConstants.OK_ID);
        // Null while the button bar has not been created yet, e.g. during the preselection in
        // createDialogArea.
        if (ok != null) {
            ok.setEnabled(!resultsViewer.getSelection().isEmpty());
        }
    }

    /** Applies the search text to the list. */
    protected void search() {
        // The text is trimmed and lower-cased once here with Locale.ROOT, so matches only
        // lower-cases the candidates. Example: the input " ADM " becomes "adm" and matches a group
        // named "Admins".
        pattern = searchText.getText().trim().toLowerCase(Locale.ROOT);
        resultsViewer.refresh();
        // Filtering can change the selection, so the OK state is checked again.
        updateOkButton();
    }

    private boolean matches(Object element) {
        // An empty pattern shows everything, including elements that are not AdminObjectTO.
        if (pattern.isEmpty()) {
            return true;
        }
        if (!(element instanceof AdminObjectTO)) {
            return false;
        }
        // An element matches by substring on its shown display name or, for users only, on the
        // user id.
        return NameLabelProvider.getName((AdminObjectTO) element).toLowerCase(Locale.ROOT).contains(pattern)
               || element instanceof UserBrowserTO
                  && ((UserBrowserTO) element).getUserId().toLowerCase(Locale.ROOT).contains(pattern);
    }

    /**
     * Fills {@link #resultsViewer}: by default with all users, groups and circles of the server (of
     * the kinds given), without the excluded ids and without the element itself.
     */
    protected void loadContent() {
        List<AdminBrowserTO> result = new ArrayList<>();
        // With no server (null), the list stays empty and the dialog opens without candidates.
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (server != null) {
            try {
                // Users come from a call of their own; groups and circles come from getAUObjects,
                // one call per kind.
                if (kinds.contains(ElementKind.USER)) {
                    result.addAll(server.auth().getAllUsers());
                }
                for (ElementKind kind : EnumSet.of(ElementKind.USER_GROUP, ElementKind.USER_CIRCLE)) {
                    if (kinds.contains(kind)) {
                        for (AdminObjectTO o : server.auth().getAUObjects(kind.getSingleton())) {
                            // Only results that are AdminBrowserTO are kept, since the result list
                            // and the table rows are typed to it.
                            if (o instanceof AdminBrowserTO) {
                                result.add((AdminBrowserTO) o);
                            }
                        }
                    }
                }
            } catch (RemoteException | ExamException e) {
                // The failure is logged and whatever loaded before it is still shown, so the
                // dialog opens with a partial or empty list.
                Log.logger(this).error("Unable to load users and groups from server.", e); //$NON-NLS-1$
            }
        }
        // This also applies to a partial list. Ids are compared with equals, so a null elementId
        // removes nothing.
        result.removeIf(o -> excluded.contains(o.getId()) || o.getId().equals(elementId));
        // setInput replaces the content, and the comparator and filter then apply to it.
        resultsViewer.setInput(result);
    }

    @Override
    protected void okPressed() {
        // A fresh list is built, so a list returned by an earlier getSelectedObjects call is not
        // changed.
        selected = new ArrayList<>();
        for (Object o : resultsViewer.getStructuredSelection().toList()) {
            if (o instanceof AdminBrowserTO) {
                selected.add((AdminBrowserTO) o);
            }
        }
        // The selection is copied while the viewer still exists, before super.okPressed sets the
        // OK return code and closes the dialog.
        super.okPressed();
    }

    /** @return the elements selected when OK was pressed; empty before */
    public List<AdminBrowserTO> getSelectedObjects() {
        // The internal list itself is returned, so a caller changing it changes the dialog's
        // result.
        return selected;
    }
}
