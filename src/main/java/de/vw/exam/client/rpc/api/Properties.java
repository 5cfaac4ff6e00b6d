/*
 * Declares the remote interface through which the client reads and writes the rights on model
 * elements and the user circles of a domain, and looks up a project's root element. Every call can
 * fail in two ways: with RemoteException when the RMI transport fails, and with ExamException or a
 * subtype when the server refuses the request.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.properties.AssignedRightsTO;
import de.vw.exam.shared.ws1.properties.DomainCirclesPropertiesTO;
import de.vw.exam.shared.ws1.properties.EffectiveRightsTO;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The properties service of the EXAM server (rights of model elements), bound to the user it was obtained for. */
public interface Properties extends Remote {

    /**
     * Loads the rights directly assigned on the element with the given id. An unknown id is
     * reported as an ExamException, not as null.
     */
    AssignedRightsTO loadRights(String elementId) throws RemoteException, ExamException;

    /**
     * RMI passes the argument by value, so the server's changes never reach the object that was
     * sent. Callers must keep the returned object instead.
     */
    AssignedRightsTO saveRights(AssignedRightsTO rights) throws RemoteException, ExamException;

    /**
     * The result is read-only information; this interface has no matching save method for it.
     */
    EffectiveRightsTO loadEffectiveRights(String elementId) throws RemoteException, ExamException;

    /**
     * Its result is what saveDomainUserCircles expects back after editing.
     */
    DomainCirclesPropertiesTO loadDomainUserCircles(String elementId) throws RemoteException, ExamException;

    /** Fails with an IllegalOperationException when no circle would be left. */
    DomainCirclesPropertiesTO saveDomainUserCircles(DomainCirclesPropertiesTO circles) throws RemoteException, ExamException;

    /** @return the root model element of the EXAM project of that name */
    ModelElementTO getProjectElement(String projectName) throws RemoteException, ExamException;
}
