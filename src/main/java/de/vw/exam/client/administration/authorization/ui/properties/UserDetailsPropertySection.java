/*
 * Displays and edits the detail attributes of one selected user in a tabbed property page.
 * setInput tracks the selected UserBrowserTO and drops the cached AUUserDetailPropertiesTO
 * whenever the user changes. createPropertiesTO fetches a fresh copy from the server and caches it
 * in properties. The synch methods copy that cached object into the seven text fields, or copy the
 * five editable fields back into it, and saveChange sends it to the server and keeps the returned
 * copy. User id and domain are only shown; the other fields can be edited only when isReadOnly
 * returns false.
 */
package de.vw.exam.client.administration.authorization.ui.properties;

import de.vw.exam.client.common.properties.pages.AbstractSynchronizingPropertySection;
import de.vw.exam.client.common.properties.swt.GLWidgetFactory;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.authorization.AUUserDetailPropertiesTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Shows details of a single user.
 */
public class UserDetailsPropertySection extends AbstractSynchronizingPropertySection<AUUserDetailPropertiesTO> {
	
	/**
	 * Text fields for the user's attributes; userid and domain are only ever displayed, while the
	 * other five can be edited.
	 */
	private Text userid;
	private Text domain;
	private Text firstname;
	private Text lastname;
	private Text department;
	private Text company;
	private Text mail;
	
	/**
	 * User taken from the last single-element selection; null when nothing or several items are
	 * selected.
	 */
	private UserBrowserTO user;
	/**
	 * Cached details from the server; set to null when the user changes, and replaced by
	 * createPropertiesTO and by each successful save.
	 */
	private AUUserDetailPropertiesTO properties;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
		
		Form form = factory.createForm(parent);
		form.setText("User Details");
		form.setImage(ImageHelper.getImage(ImageConstants.USER));
		
		GridLayout layout = new GridLayout();
		form.getBody().setLayout(layout);
		
		addHelpActionToToolBarManager(form, getClass());
		
		form.updateToolBar();

		Section section = factory.createSection(form.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		section.setText("Attributes");
		section.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite clientArea = factory.createComposite(section);
		section.setClient(clientArea);

		// A second grid layout with two columns places each label beside its text field.
		layout = new GridLayout();
		layout.numColumns = 2;
		clientArea.setLayout(layout);
		clientArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		factory.paintBordersFor(clientArea);

		createSectionControls(factory, clientArea);
	}

	private void createSectionControls(TabbedPropertySheetWidgetFactory factory, Composite clientArea) {
		// User id and domain are not passed to addWidget, unlike the five fields below, and they
		// are never made editable.
		userid = GLWidgetFactory.createLabelWithText(factory, clientArea, "UserId:");
		domain = GLWidgetFactory.createLabelWithText(factory, clientArea, "Domain:");
		lastname = GLWidgetFactory.createLabelWithText(factory, clientArea, "Last Name:", SWT.NONE);
		addWidget(lastname);
		firstname = GLWidgetFactory.createLabelWithText(factory, clientArea, "First Name:", SWT.NONE);
		addWidget(firstname);
		department = GLWidgetFactory.createLabelWithText(factory, clientArea, "Department:", SWT.NONE);
		addWidget(department);
		company = GLWidgetFactory.createLabelWithText(factory, clientArea, "Company:", SWT.NONE);
		addWidget(company);
		mail = GLWidgetFactory.createLabelWithText(factory, clientArea, "E-Mail:", SWT.NONE);
		addWidget(mail);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The previous user is kept so the finally block can tell whether the selection moved to
		// another user.
		UserBrowserTO old = user;
		
		try {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			
			// An empty or multi-element selection clears both the page input and the user.
			if (structuredSelection == null || structuredSelection.size() != 1) {
				super.setInput(part, null);
				user = null;
			} else {
				super.setInput(part, selection);
				Object input = structuredSelection.getFirstElement();
				
				// A single element of another type leaves user as it was, so the cached properties
				// are kept.
				if (input instanceof UserBrowserTO) {
					user = (UserBrowserTO) input;
				}
			}
		} finally {
			// Example: selecting the same user again makes user.equals(old) true and keeps
			// properties; clearing the selection makes user null and drops them.
			if (user == null || !user.equals(old)) {
				// user has changed -> reload
				properties = null;
			}
		}
	}

	/**
	 * Copies the five editable fields into the cached properties, which must be non-null here;
	 * user id and domain are not copied because their fields cannot be edited.
	 */
	@Override
	protected boolean synchWidgetsToModel(Widget trigger) {
		// trigger unused
		properties.setCompany(company.getText());
		properties.setDepartment(department.getText());
		properties.setFirstname(firstname.getText());
		properties.setLastname(lastname.getText());
		properties.setMail(mail.getText());
		
		return true;
	}

	/**
	 * Fills all seven fields from the cached properties, including the two that cannot be edited,
	 * passing each value through notNull first.
	 */
	@Override
	protected void synchModelToWidgets() {
		userid.setText(notNull(properties.getUserId()));
		domain.setText(notNull(properties.getDomain()));
		lastname.setText(notNull(properties.getLastname()));
		firstname.setText(notNull(properties.getFirstname()));
		department.setText(notNull(properties.getDepartment()));
		company.setText(notNull(properties.getCompany()));
		mail.setText(notNull(properties.getMail()));
	}

	@Override
	protected void synchNullToWidgets() {
		// Empties every field when there is no properties object to show.
		userid.setText("");
		domain.setText("");
		lastname.setText("");
		firstname.setText("");
		department.setText("");
		company.setText("");
		mail.setText("");
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		// User id and domain stay non-editable whatever readOnly says.
		userid.setEditable(false);
		domain.setEditable(false);
		lastname.setEditable(!readOnly);
		firstname.setEditable(!readOnly);
		department.setEditable(!readOnly);
		company.setEditable(!readOnly);
		mail.setEditable(!readOnly);
	}

	@Override
	protected boolean isReadOnly() {
		// Read-only when the user holds READ_USER_FROM_LDAP or lacks EDIT_USER; for example,
		// holding both rights still gives true, and only EDIT_USER without the LDAP right gives
		// false.
		if (FunctionalRightHelper.hasFunctionalRight(FunctionalRight.READ_USER_FROM_LDAP) || 
				!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.EDIT_USER)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean isCorrectObjectToSave() {
		return true;
	}

	@Override
	protected void saveChange() {
		ExamServer server = ExamServerRepo.INSTANCE.getSafe();
		
		// Nothing is sent unless details are loaded and marked writable and a server is available.
		if (properties != null && properties.isWritable() && server != null) {
			try {
				// The server's returned object replaces the cache; on failure the local edits stay
				// in properties and the error is only logged.
				properties = (AUUserDetailPropertiesTO) server.auth().saveDetailProperties(properties);
			} catch (RemoteException | ExamException e) {
				Log.logger(this).error("Unable to save properties. Your changes might be lost.", e);
			}
		}
	}

	@Override
	protected AUUserDetailPropertiesTO createPropertiesTO() {
		ExamServer server = ExamServerRepo.INSTANCE.get();
		
		// Without a selected user or a connected server no request is made and null is returned.
		if (user != null && server != null && server.isConnected()) {
			try {
				// An InvalidUserException returns null without logging, while other server errors
				// are logged before returning null.
				properties = (AUUserDetailPropertiesTO) server.auth().loadDetailProperties(user.getId());
				return properties;
			} catch (InvalidUserException e) {
				return null;
			} catch (RemoteException | ExamException e) {
				Log.logger(this).error("Unable to read properties from server.", e);
				return null;
			}
		} else {
			return null;
		}
	}
	
}
