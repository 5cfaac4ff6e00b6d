/*
 * Shows, in a stack of pages, the toolbox that belongs to the page's active editor, and forwards
 * that toolbox's selection as the view's own. A part listener calls editorChanged on activation,
 * bring-to-top, open and close. editorChanged creates a toolbox once per editor id through
 * createToolbox, switches the active toolbox, top page and selection delegate, or else asks an
 * existing toolbox to update. The maps and the two active fields are shared between these calls on
 * the UI thread.
 */
package de.vw.exam.client.application;

import de.vw.exam.client.common.ui.views.BaseToolbox;
import de.vw.exam.client.utilities.util.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * Hosts the toolbox of the active editor. Toolboxes are contributed per editor id through the extension
 * point {@value #EXTENSION_POINT} ({@code <toolbox editorId="..." class="..."/>}); each is created once per
 * editor id, activated when its editor becomes active and deactivated when another one does. The view's
 * selection is the selection of the shown toolbox.
 */
public class ToolboxView extends ViewPart {

    public static final String EXTENSION_POINT = "de.vw.exam.client.administration.authorization.toolboxes";

    private Composite stack;
    private StackLayout stackLayout;
    private Composite emptyPage;
    /**
     * Keyed by editor id. A null value records that no toolbox could be made for that id, so the
     * extension registry is not searched again.
     */
    private final Map<String, BaseToolbox> toolboxes = new HashMap<>();
    /**
     * Holds only pages whose toolbox was created successfully, so every key here has a non-null
     * toolbox.
     */
    private final Map<String, Composite> pages = new HashMap<>();
    private BaseToolbox activeToolbox;
    /**
     * The editor seen by the last editorChanged; comparing with it skips all work when activation
     * moves between non-editor parts.
     */
    private IEditorPart activeEditor;
    private final DelegatingSelectionProvider selectionProvider = new DelegatingSelectionProvider();

    private final IPartListener2 partListener = new IPartListener2() {
        @Override
        public void partActivated(IWorkbenchPartReference ref) { editorChanged(null); }
        @Override
        public void partBroughtToTop(IWorkbenchPartReference ref) { editorChanged(null); }
        // The closing part is passed along so that, if the page still returns it as the active
        // editor, it is treated as no editor.
        @Override
        public void partClosed(IWorkbenchPartReference ref) { editorChanged(ref.getPart(false)); }
        @Override
        public void partOpened(IWorkbenchPartReference ref) { editorChanged(null); }
    };

    @Override
    public void createPartControl(Composite parent) {
        stack = new Composite(parent, SWT.NONE);
        stackLayout = new StackLayout();
        stack.setLayout(stackLayout);
        emptyPage = new Composite(stack, SWT.NONE);
        emptyPage.setLayout(new FillLayout());
        new Label(emptyPage, SWT.WRAP).setText("No toolbox for the active editor.");
        // The empty page stays on top until an editor with a toolbox becomes active.
        stackLayout.topControl = emptyPage;
        getSite().setSelectionProvider(selectionProvider);
        // The listener is added after the stack exists, because editorChanged returns early
        // without it; the direct call then handles an editor that is already active when the view
        // opens.
        getSite().getPage().addPartListener(partListener);
        editorChanged(null);
    }

    /**
     * When the page's active editor changed: shows its toolbox (creating it on first use) and updates the
     * toolbox's content. {@code closing} is a part being closed, never taken as the active editor.
     */
    private void editorChanged(IWorkbenchPart closing) {
        if (stack == null || stack.isDisposed()) {
            return;
        }
        IEditorPart editor = getSite().getPage().getActiveEditor();
        // If the active editor is the part being closed, the view acts as if no editor were active
        // and falls back to the empty page.
        editor = editor == closing ? null : editor;
        if (editor == activeEditor) {
            return;
        }
        activeEditor = editor;
        String editorId = editor == null ? null : editor.getSite().getId();
        // Two editors with the same id share one toolbox: switching between them keeps it active
        // and only calls update.
        boolean created = editorId != null && !toolboxes.containsKey(editorId);
        if (created) {
            toolboxes.put(editorId, createToolbox(editorId));
        }
        BaseToolbox toolbox = editorId == null ? null : toolboxes.get(editorId);
        if (toolbox != activeToolbox) {
            if (activeToolbox != null) {
                // The old toolbox is deactivated before the new one is activated; each call is
                // wrapped, so a failing toolbox cannot stop the switch.
                safely("deactivate", activeToolbox::deactivate);
            }
            activeToolbox = toolbox;
            if (toolbox != null) {
                safely("activate", toolbox::activate);
            }
            // pages.get cannot return null here, because a non-null toolbox enters the map only
            // together with its page.
            stackLayout.topControl = toolbox == null ? emptyPage : pages.get(editorId);
            // The stack is laid out again so the new top control is shown; the second true also
            // lays out the nested controls.
            stack.layout(true, true);
            // Changing the delegate fires a selection event, so listeners to the view see the new
            // toolbox's selection, or an empty one when there is none.
            selectionProvider.setDelegate(toolbox == null ? null : toolbox.getSelectionProvider());
        }
        if (toolbox != null && !created) {
            // a freshly created toolbox has just loaded its content
            safely("update", toolbox::update);
        }
    }

    private void safely(String what, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            Log.logger(this).error("Toolbox " + what + " failed. " + e.getMessage(), e);
        }
    }

    /** Creates the toolbox contributed for the editor id, or null if there is none. */
    private BaseToolbox createToolbox(String editorId) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            // Only toolbox elements whose editorId matches count; the first that creates
            // successfully wins, and a failing one lets the loop try the next.
            if (!"toolbox".equals(element.getName()) || !editorId.equals(element.getAttribute("editorId"))) {
                continue;
            }
            // The page exists before the class is instantiated so that create can fill it; on
            // failure it is disposed, leaving no stray page in the stack.
            Composite page = new Composite(stack, SWT.NONE);
            page.setLayout(new FillLayout());
            try {
                BaseToolbox toolbox = (BaseToolbox) element.createExecutableExtension("class");
                toolbox.create(page, editorId);
                pages.put(editorId, page);
                return toolbox;
            } catch (CoreException | RuntimeException e) {
                Log.logger(this).error("Could not create the toolbox " + element.getAttribute("class") + " for editor "
                        + editorId + ". " + e.getMessage(), e);
                page.dispose();
            }
        }
        return null;
    }

    @Override
    public void setFocus() {
        if (activeToolbox != null) {
            activeToolbox.setFocus();
        } else {
            stack.setFocus();
        }
    }

    @Override
    public void dispose() {
        getSite().getPage().removePartListener(partListener);
        selectionProvider.setDelegate(null);
        for (BaseToolbox toolbox : toolboxes.values()) {
            // Values are null for editor ids that have no toolbox.
            if (toolbox != null) {
                safely("dispose", toolbox::dispose);
            }
        }
        toolboxes.clear();
        super.dispose();
    }

    /** The view's selection provider: forwards the selection of the shown toolbox. */
    private static final class DelegatingSelectionProvider implements ISelectionProvider, ISelectionChangedListener {

        private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();
        private ISelectionProvider delegate;

        void setDelegate(ISelectionProvider newDelegate) {
            // An unchanged delegate is ignored, which avoids registering twice and firing a
            // needless event.
            if (delegate == newDelegate) {
                return;
            }
            if (delegate != null) {
                delegate.removeSelectionChangedListener(this);
            }
            delegate = newDelegate;
            if (delegate != null) {
                delegate.addSelectionChangedListener(this);
            }
            // The event fires even when the new delegate is null; getSelection then yields
            // StructuredSelection.EMPTY.
            selectionChanged(new SelectionChangedEvent(this, getSelection()));
        }

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // The event is re-sent with this provider as its source, so listeners see the view's
            // provider and not the toolbox's.
            SelectionChangedEvent forwarded = new SelectionChangedEvent(this, event.getSelection());
            // ListenerList iterates over a snapshot, so a listener may add or remove listeners
            // while it is notified.
            for (ISelectionChangedListener l : listeners) {
                l.selectionChanged(forwarded);
            }
        }

        @Override
        public ISelection getSelection() {
            return delegate == null ? StructuredSelection.EMPTY : delegate.getSelection();
        }

        @Override
        public void setSelection(ISelection selection) {
            if (delegate != null) {
                delegate.setSelection(selection);
            }
        }

        @Override
        public void addSelectionChangedListener(ISelectionChangedListener l) { listeners.add(l); }

        @Override
        public void removeSelectionChangedListener(ISelectionChangedListener l) { listeners.remove(l); }
    }
}
