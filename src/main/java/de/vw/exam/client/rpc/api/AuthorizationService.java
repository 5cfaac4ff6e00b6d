/*
 * Remote interface of the server's authorization functions. Every method can fail with
 * RemoteException for transport problems and with ExamException for errors the server reports.
 * Most data comes in load/save pairs keyed by an id, where save takes an edited transfer object
 * and returns one of the same type. The other methods search, list, create, rename and delete
 * subjects, manage emergency users, and report the bound user and its functional rights.
 */
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.authorization.AUCrowdCTO;
import de.vw.exam.shared.ws1.authorization.AUDetailPropertiesTO;
import de.vw.exam.shared.ws1.authorization.AUGeneralPropertiesTO;
import de.vw.exam.shared.ws1.authorization.AUMemberPropertiesTO;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AUSearchQueryTO;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.authorization.CreateAUSubjectTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/** The authorization service of the EXAM server, bound to the user it was obtained for. */
public interface AuthorizationService extends Remote {

    /**
     * saveMembers takes and returns the same crowd type that loadMembers returns.
     */
    AUCrowdCTO loadMembers(String id) throws RemoteException, ExamException;

    AUCrowdCTO saveMembers(AUCrowdCTO crowd) throws RemoteException, ExamException;

    /** Fails with an IllegalOperationException when more users match than the server returns. */
    List<UserBrowserTO> lookupUser(AUSearchQueryTO query) throws RemoteException, ExamException;

    AdminObjectTO createAUSubjects(CreateAUSubjectTO subject) throws RemoteException, ExamException;

    /** @return all roles, with the ones the current user may assign writable */
    List<AURoleTO> getUserRoles() throws RemoteException, ExamException;

    List<AdminObjectTO> getAUObjects(Set<ElementKind> kinds) throws RemoteException, ExamException;

    List<AdminObjectTO> getAUChildren(String id, Set<ElementKind> kinds) throws RemoteException, ExamException;

    AUGeneralPropertiesTO loadGeneralProperties(String id) throws RemoteException, ExamException;

    AUGeneralPropertiesTO saveGeneralProperties(AUGeneralPropertiesTO properties) throws RemoteException, ExamException;

    /**
     * Role properties are keyed by a user id, while the other load methods take an object id.
     */
    AUUserRolesPropertiesTO loadRoleProperties(String userId) throws RemoteException, ExamException;

    AUUserRolesPropertiesTO saveRoleProperties(AUUserRolesPropertiesTO properties) throws RemoteException, ExamException;

    AUDetailPropertiesTO loadDetailProperties(String id) throws RemoteException, ExamException;

    AUDetailPropertiesTO saveDetailProperties(AUDetailPropertiesTO properties) throws RemoteException, ExamException;

    AUMemberPropertiesTO loadAdmins(String id) throws RemoteException, ExamException;

    AUMemberPropertiesTO saveAdmins(AUMemberPropertiesTO properties) throws RemoteException, ExamException;

    List<UserBrowserTO> getAllUsers() throws RemoteException, ExamException;

    /** @return the candidates for the emergency role */
    List<UserBrowserTO> getEmergencyUsers() throws RemoteException, ExamException;

    /**
     * Assigns a single user together with a motivation text; revoking takes a list of user ids and
     * no text.
     */
    void assignEmergencyUser(String userId, String motivation) throws RemoteException, ExamException;

    void revokeEmergencyUser(List<String> userIds) throws RemoteException, ExamException;

    /**
     * The new name comes first and the id second, the reverse of the other id-based methods.
     */
    void renameAUSubject(String newName, String id) throws RemoteException, ExamException;

    /** @return the number of deleted subjects */
    int deleteAUSubjects(Collection<String> ids) throws RemoteException, ExamException;

    /**
     * ExamServerRepo calls this once at connect time and keeps the result in ExamServer.
     */
    UserBrowserTO getCurrentUser() throws RemoteException, ExamException;

    Set<FunctionalRight> getFunctionalRights() throws RemoteException, ExamException;
}
