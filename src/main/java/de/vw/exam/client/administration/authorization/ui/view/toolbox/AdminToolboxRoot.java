package de.vw.exam.client.administration.authorization.ui.view.toolbox;

import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * EXAM.
 * <p>
 * Class: {@link AdminToolboxRoot}<br>
 *
 */
public class AdminToolboxRoot {

    /**
     * Holds the caller's list itself: neither the constructor, the getter nor the setter copies
     * it, so later changes to that list change the tree's input.
     */
    private List<AdminBrowserTO> rootElements = new ArrayList<AdminBrowserTO>();

    /**
     * Constructor for class {@link AdminToolboxRoot}.
     *
     * @param root {@link List} of {@link AdminBrowserTO rootElements}
     */
    public AdminToolboxRoot(List<AdminBrowserTO> root) {
        super();
        setRootElements(root);
    }

    /**
     * Getter for property 'rootElements'.
     *
     * @return the {@link List} of {@link AdminBrowserTO} rootElements
     */
    public List<AdminBrowserTO> getRootElements() {
        return rootElements;
    }

    /**
     * Setter for property 'rootElements'.
     *
     * @param rootElements the {@link de.vw.exam.shared.ws1.browser.AdminBrowserTO} to set
     */
    public void setRootElements(List<AdminBrowserTO> rootElements) {
        this.rootElements = rootElements;
    }

}
