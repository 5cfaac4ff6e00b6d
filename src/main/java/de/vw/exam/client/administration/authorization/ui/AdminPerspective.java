package de.vw.exam.client.administration.authorization.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

/**
 * Perspective for the administration with the user browser, property sheet, log view and toolbox.
 */
public class AdminPerspective implements IPerspectiveFactory {
	  
  /**
   * Each ratio is the share kept by the top or left part of the split. The left folder gets 35% of
   * the width.
   */
  public void createInitialLayout(IPageLayout layout) {
	// get the editor area
	String editorArea = layout.getEditorArea();
		
	// set the editor area visible
	layout.setEditorAreaVisible(true); 
	    
    // Create each folder:
	IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.35f, editorArea);
	// Add the user browser to the left folder
	left.addView("view.admin.adminPerspective.userBrowser");
     
    final float bottomThreshold = 0.65f;
	// The editor area keeps 65% of its height, so the bottom folder gets 35%.
	IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, bottomThreshold, editorArea);
	// Add the property sheet and the log view to the bottom folder
    bottom.addView(IPageLayout.ID_PROP_SHEET);
    bottom.addView("view.application.logview.nonRestricted");
        
    // create folder on the right
	IFolderLayout topRight = layout.createFolder("right", IPageLayout.RIGHT, 0.75f, editorArea);
	// Created with ratio 0.75, so the editor area keeps 75% of its width and this folder gets 25%.
	topRight.addView("view.application.toolbox.nonRestricted");
	    
	// the user browser and the toolbox cannot be closed
    IViewLayout vl = layout.getViewLayout("view.admin.adminPerspective.userBrowser");
    // Only the user browser and toolbox are made non-closeable. The property sheet and log view
    // can still be closed.
    vl.setCloseable(false);
    vl = layout.getViewLayout("view.application.toolbox.nonRestricted");
    vl.setCloseable(false);
    
    layout.setEditorAreaVisible(true);
    
  }
}
