// STAND-IN for the client's server: the authorization and properties services of the stand-in for one user.
package de.vw.exam.stub;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import de.vw.exam.client.rpc.api.AuthorizationService;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.shared.ws1.authorization.*;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.properties.AssignedRightsTO;
import de.vw.exam.shared.ws1.properties.DomainCirclesPropertiesTO;
import de.vw.exam.shared.ws1.properties.EffectiveRightsTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.UserRole;
import de.vw.exam.stub.Store.Elem;
import de.vw.exam.stub.Store.Subj;

import java.util.*;
import java.util.regex.Pattern;

/** Both services of one user (the stand-in trusts the user id); every call works on the store under its lock. */
final class Session implements AuthorizationService, Properties {

    private final Store s;
    private final String uid;

    Session(Store store, String userId) {
        this.s = store;
        this.uid = userId;
    }

    private Subj me() throws InvalidUserException {
        return s.get(uid, USER);
    }

    private static IllegalOperationException refuse(String msg) {
        return new IllegalOperationException(msg);
    }

    private List<AdminObjectTO> tos(Collection<Subj> xs, Subj me) {
        List<AdminObjectTO> r = new ArrayList<>();
        xs.forEach(x -> r.add(s.to(x, me)));
        return r;
    }

    private List<UserBrowserTO> users(boolean emergencyCandidates) {
        List<UserBrowserTO> r = new ArrayList<>();
        s.subj.values().stream().filter(x -> x.kind == USER && !(emergencyCandidates && x.emergency))
                .forEach(x -> r.add(Store.userTO(x)));
        return r;
    }

    // ---- browser

    @Override
    public List<AdminObjectTO> getAUObjects(Set<ElementKind> kinds) throws ExamException {
        synchronized (s) {
            Subj me = me();
            List<Subj> r = new ArrayList<>();
            s.subj.values().stream().filter(x -> kinds.contains(x.kind)).forEach(r::add);
            return tos(r, me);
        }
    }

    @Override
    public List<AdminObjectTO> getAUChildren(String id, Set<ElementKind> kinds) throws ExamException {
        synchronized (s) {
            Subj me = me(), x = s.get(id, USER, USER_GROUP, USER_CIRCLE);
            List<Subj> r = new ArrayList<>();
            for (ElementKind k : ElementKind.values()) {
                if (kinds.contains(k)) {
                    r.addAll(s.children(x, k));
                }
            }
            return tos(r, me);
        }
    }

    @Override
    public List<UserBrowserTO> getAllUsers() throws ExamException {
        synchronized (s) {
            me();
            return users(false);
        }
    }

    @Override
    public UserBrowserTO getCurrentUser() throws ExamException {
        synchronized (s) {
            return Store.userTO(me());
        }
    }

    @Override
    public Set<FunctionalRight> getFunctionalRights() throws ExamException {
        synchronized (s) {
            return s.functionalRights(me());
        }
    }

    // ---- members and managers

    private AUCrowdCTO crowd(AUCrowdCTO to, Subj x, Set<String> ids, Subj me) {
        to.setId(x.id);
        to.setNameText(x.name);
        to.setType(x.kind);
        to.setWritable(s.canMaintain(me, x));
        ids.forEach(id -> to.getMembers().add(s.to(s.subj.get(id), me)));
        return to;
    }

    private Subj maintained(String id, ElementKind... kinds) throws ExamException {
        Subj x = s.get(id, kinds);
        if (!s.canMaintain(me(), x)) {
            throw refuse("You may not maintain " + x.name);
        }
        return x;
    }

    @Override
    public AUCrowdCTO loadMembers(String id) throws ExamException {
        synchronized (s) {
            Subj x = s.get(id, USER_CIRCLE, USER_GROUP);
            return crowd(new AUCrowdCTO(), x, x.users, me());
        }
    }

    @Override
    public AUCrowdCTO saveMembers(AUCrowdCTO crowd) throws ExamException {
        synchronized (s) {
            Subj x = maintained(crowd.getId(), USER_CIRCLE, USER_GROUP);
            Set<String> ids = new LinkedHashSet<>();
            for (AdminBrowserTO m : crowd.getMembers()) { // groups and circles stand for their users
                Subj y = s.get(m.getId(), USER, USER_GROUP, USER_CIRCLE);
                if (y.kind == USER) {
                    ids.add(y.id);
                } else {
                    ids.addAll(y.users);
                }
            }
            if (x.kind == USER_GROUP && !s.subj.get(x.circle).users.containsAll(ids)) {
                throw refuse("The users of group " + x.name + " must be users of its circle");
            }
            x.users.clear();
            x.users.addAll(ids);
            if (x.kind == USER_CIRCLE) {
                s.children(x, USER_GROUP).forEach(g -> g.users.retainAll(ids));
            }
            return loadMembers(x.id);
        }
    }

    @Override
    public AUMemberPropertiesTO loadAdmins(String id) throws ExamException {
        synchronized (s) {
            Subj x = s.get(id, USER_CIRCLE);
            return (AUMemberPropertiesTO) crowd(new AUMemberPropertiesTO(), x, x.managers, me());
        }
    }

    @Override
    public AUMemberPropertiesTO saveAdmins(AUMemberPropertiesTO p) throws ExamException {
        synchronized (s) {
            Subj x = maintained(p.getId(), USER_CIRCLE);
            Set<String> ids = new LinkedHashSet<>();
            for (AdminBrowserTO m : p.getMembers()) {
                ids.add(s.get(m.getId(), USER, USER_GROUP).id);
            }
            if (ids.isEmpty()) {
                throw refuse("User circle " + x.name + " needs at least one manager");
            }
            x.managers.clear();
            x.managers.addAll(ids);
            return loadAdmins(x.id);
        }
    }

    // ---- create, rename, delete

    @Override
    public AdminObjectTO createAUSubjects(CreateAUSubjectTO to) throws ExamException {
        synchronized (s) {
            Subj me = me(), x;
            if (to instanceof CreateAUUserTO) {
                CreateAUUserTO u = (CreateAUUserTO) to;
                x = new Subj(USER, fresh(Store.nz(u.getUserId())));
                x.domain = Store.nz(u.getDomain()); x.first = Store.nz(u.getFirstname()); x.last = Store.nz(u.getLastname());
                x.mail = Store.nz(u.getMail()); x.dept = Store.nz(u.getDepartment()); x.company = Store.nz(u.getCompany());
                x.roles.addAll(u.getRoles());
            } else if (to instanceof CreateAUUserGroupTO) {
                CreateAUUserGroupTO g = (CreateAUUserGroupTO) to;
                Subj c = s.subj.get(Store.nz(g.getUserCircle()));
                if (c == null || c.kind != USER_CIRCLE) {
                    throw refuse("No user circle " + g.getUserCircle());
                }
                x = new Subj(USER_GROUP, s.newId("group-"));
                x.name = name(g.getName(), s.children(c, USER_GROUP), null);
                x.circle = c.id;
            } else {
                x = new Subj(USER_CIRCLE, s.newId("circle-"));
                x.name = name(((CreateAUUserCircleTO) to).getName(), null, null);
                x.managers.add(me.id);
            }
            x.desc = Store.nz(to.getDescription());
            s.subj.put(x.id, x);
            return s.to(x, me);
        }
    }

    private String fresh(String id) throws IllegalOperationException {
        if (id.isEmpty() || s.subj.containsKey(id)) {
            throw refuse(id.isEmpty() ? "A user id is needed" : id + " exists already");
        }
        return id;
    }

    /** @return the trimmed name when it is not empty and no sibling (of the same kind) has it; siblings null = all circles */
    private String name(String name, List<Subj> siblings, String self) throws IllegalOperationException {
        String n = Store.nz(name);
        if (n.isEmpty()) {
            throw refuse("A name is needed");
        }
        Collection<Subj> sib = siblings != null ? siblings : new ArrayList<>(s.subj.values());
        if (siblings == null) {
            sib.removeIf(y -> y.kind != USER_CIRCLE);
        }
        for (Subj y : sib) {
            if (y.name.equalsIgnoreCase(n) && !y.id.equals(self)) {
                throw refuse("The name " + n + " is already used");
            }
        }
        return n;
    }

    @Override
    public void renameAUSubject(String newName, String id) throws ExamException {
        synchronized (s) {
            Subj x = maintained(id, USER_CIRCLE, USER_GROUP);
            x.name = name(newName, x.kind == USER_GROUP ? s.children(s.subj.get(x.circle), USER_GROUP) : null, x.id);
        }
    }

    @Override
    public int deleteAUSubjects(Collection<String> ids) throws ExamException {
        synchronized (s) {
            Subj me = me();
            Set<Subj> del = new LinkedHashSet<>(), all = new LinkedHashSet<>();
            for (String id : ids) {
                Subj x = s.subj.get(id);
                if (x == null) {
                    continue; // already gone
                }
                if (x.kind == USER ? !s.can(me, FunctionalRight.EDIT_USER) : !s.canMaintain(me, x)) {
                    throw refuse("You may not delete " + id);
                }
                del.add(x);
                all.add(x);
                if (x.kind == USER_CIRCLE) {
                    all.addAll(s.children(x, USER_GROUP));
                }
            }
            Set<String> gone = new HashSet<>();
            all.forEach(x -> gone.add(x.id));
            for (Map.Entry<String, Set<String>> d : s.domainCircles.entrySet()) {
                if (!d.getValue().isEmpty() && gone.containsAll(d.getValue())) {
                    throw refuse("Domain " + s.elems.get(d.getKey()).name + " would be left without a user circle");
                }
            }
            all.forEach(s::remove);
            return del.size();
        }
    }

    // ---- emergency users

    @Override
    public List<UserBrowserTO> getEmergencyUsers() throws ExamException {
        synchronized (s) {
            me();
            return users(true);
        }
    }

    @Override
    public void assignEmergencyUser(String userId, String motivation) throws ExamException {
        synchronized (s) {
            me();
            Subj u = s.get(userId, USER);
            if (Store.nz(motivation).length() < 10) {
                throw refuse("A motivation of at least 10 characters is needed");
            }
            u.emergency = true;
        }
    }

    @Override
    public void revokeEmergencyUser(List<String> userIds) throws ExamException {
        synchronized (s) {
            me();
            for (String id : userIds) {
                s.get(id, USER);
            }
            for (String id : userIds) {
                s.subj.get(id).emergency = false;
            }
        }
    }

    // ---- roles

    private boolean roleWritable(Subj me, UserRole role, String userId) {
        return s.can(me, FunctionalRight.valueOf("EDIT_ROLE_" + role.name())) || role == UserRole.SUPPORT
                && me.id.equals(userId) && s.can(me, FunctionalRight.SELF_ASSIGN_ROLE_SUPPORT);
    }

    private AURoleTO role(UserRole role, boolean assigned, boolean writable) {
        AURoleTO r = new AURoleTO();
        r.setRole(role);
        r.setAssigned(assigned);
        r.setWritable(writable);
        return r;
    }

    @Override
    public List<AURoleTO> getUserRoles() throws ExamException {
        synchronized (s) {
            Subj me = me();
            List<AURoleTO> r = new ArrayList<>();
            for (UserRole role : UserRole.values()) {
                r.add(role(role, false, roleWritable(me, role, null)));
            }
            return r;
        }
    }

    @Override
    public AUUserRolesPropertiesTO loadRoleProperties(String userId) throws ExamException {
        synchronized (s) {
            Subj me = me(), u = s.get(userId, USER);
            AUUserRolesPropertiesTO p = new AUUserRolesPropertiesTO();
            p.setId(u.id);
            boolean any = s.can(me, FunctionalRight.EDIT_ROLES);
            for (UserRole role : UserRole.values()) {
                boolean w = roleWritable(me, role, u.id);
                any |= w;
                p.getRoles().add(role(role, u.roles.contains(role), w));
            }
            p.setWritable(any);
            return p;
        }
    }

    @Override
    public AUUserRolesPropertiesTO saveRoleProperties(AUUserRolesPropertiesTO p) throws ExamException {
        synchronized (s) {
            Subj me = me(), u = s.get(p.getId(), USER);
            for (AURoleTO r : p.getRoles()) { // changes of roles the caller may not edit are ignored
                if (r.getRole() != null && roleWritable(me, r.getRole(), u.id)) {
                    if (r.isAssigned()) {
                        u.roles.add(r.getRole());
                    } else {
                        u.roles.remove(r.getRole());
                    }
                }
            }
            return loadRoleProperties(u.id);
        }
    }

    // ---- general and detail properties

    private boolean writable(Subj me, Subj x) {
        return x.kind == USER ? s.can(me, FunctionalRight.EDIT_USER) : s.canMaintain(me, x);
    }

    private Subj writableSubj(String id, ElementKind... kinds) throws ExamException {
        Subj x = s.get(id, kinds);
        if (!writable(me(), x)) {
            throw refuse("You may not change " + id);
        }
        return x;
    }

    @Override
    public AUGeneralPropertiesTO loadGeneralProperties(String id) throws ExamException {
        synchronized (s) {
            Subj x = s.get(id, USER, USER_GROUP, USER_CIRCLE);
            AUGeneralPropertiesTO p = new AUGeneralPropertiesTO();
            p.setId(x.id);
            p.setDescription(x.desc);
            p.setWritable(writable(me(), x));
            return p;
        }
    }

    @Override
    public AUGeneralPropertiesTO saveGeneralProperties(AUGeneralPropertiesTO p) throws ExamException {
        synchronized (s) {
            writableSubj(p.getId(), USER, USER_GROUP, USER_CIRCLE).desc = Store.nz(p.getDescription());
            return loadGeneralProperties(p.getId());
        }
    }

    @Override
    public AUDetailPropertiesTO loadDetailProperties(String id) throws ExamException {
        synchronized (s) {
            Subj me = me(), x = s.get(id, USER, USER_GROUP);
            AUDetailPropertiesTO p;
            if (x.kind == USER) {
                AUUserDetailPropertiesTO u = new AUUserDetailPropertiesTO();
                u.setUserId(x.id); u.setDomain(x.domain); u.setFirstname(x.first); u.setLastname(x.last);
                u.setMail(x.mail); u.setDepartment(x.dept); u.setCompany(x.company);
                p = u;
            } else {
                AUGroupDetailPropertiesTO g = new AUGroupDetailPropertiesTO();
                g.setUserCircle(s.circleTO(x.circle, me));
                p = g;
            }
            p.setId(x.id);
            p.setWritable(writable(me, x));
            return p;
        }
    }

    @Override
    public AUDetailPropertiesTO saveDetailProperties(AUDetailPropertiesTO p) throws ExamException {
        synchronized (s) {
            if (p instanceof AUUserDetailPropertiesTO) {
                AUUserDetailPropertiesTO u = (AUUserDetailPropertiesTO) p;
                Subj x = writableSubj(p.getId(), USER);
                x.domain = Store.nz(u.getDomain()); x.first = Store.nz(u.getFirstname()); x.last = Store.nz(u.getLastname());
                x.mail = Store.nz(u.getMail()); x.dept = Store.nz(u.getDepartment()); x.company = Store.nz(u.getCompany());
            } else {
                Subj x = writableSubj(p.getId(), USER_GROUP);
                UserCircleBrowserTO c = ((AUGroupDetailPropertiesTO) p).getUserCircle();
                if (c != null && !x.circle.equals(c.getId())) {
                    throw refuse("A user group cannot move to another user circle");
                }
            }
            return loadDetailProperties(p.getId());
        }
    }

    // ---- user directory

    private static Pattern pattern(String p) {
        String q = Store.nz(p);
        return q.isEmpty() ? null
                : Pattern.compile(("\\Q" + q + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    @Override
    public List<UserBrowserTO> lookupUser(AUSearchQueryTO q) throws ExamException {
        synchronized (s) {
            me();
            Pattern[] ps = { pattern(q.getFirstnamePattern()), pattern(q.getLastnamePattern()), pattern(q.getMailPattern()),
                    pattern(q.getDepartmentPattern()), pattern(q.getUseridPattern()) };
            List<UserBrowserTO> r = new ArrayList<>();
            for (Subj d : s.dir.values()) {
                String[] vs = { d.first, d.last, d.mail, d.dept, d.id };
                boolean ok = true;
                for (int i = 0; i < ps.length; i++) {
                    ok &= ps[i] == null || ps[i].matcher(vs[i]).matches();
                }
                if (ok) {
                    r.add(Store.userTO(d));
                }
            }
            int limit = Integer.getInteger("exam.stub.lookupLimit", 10);
            if (r.size() > limit) {
                throw refuse("Too many results (" + r.size() + " users match, at most " + limit
                        + " are returned). Please refine the search.");
            }
            r.sort(Comparator.comparing(UserBrowserTO::getLastname).thenComparing(UserBrowserTO::getFirstname));
            return r;
        }
    }

    // ---- rights of model elements

    private boolean rightsAdmin(Subj me, Elem e) {
        return me.roles.contains(UserRole.ADMIN) || s.effective(me, e).contains(AuthRight.ADMIN);
    }

    @Override
    public AssignedRightsTO loadRights(String elementId) throws ExamException {
        synchronized (s) {
            Subj me = me();
            Elem e = s.elem(elementId);
            Map<String, Set<AuthRight>> inh = new LinkedHashMap<>();
            for (Elem a = e.parent == null ? null : s.elems.get(e.parent); a != null; a = a.parent == null ? null : s.elems.get(a.parent)) {
                s.direct(a.id).forEach((id, f) -> inh.computeIfAbsent(id, k -> EnumSet.noneOf(AuthRight.class)).addAll(f));
            }
            Set<String> ids = new LinkedHashSet<>(s.direct(e.id).keySet());
            ids.addAll(inh.keySet());
            AssignedRightsTO to = new AssignedRightsTO();
            to.setId(e.id);
            to.setAdmin(rightsAdmin(me, e));
            to.getMemberships().addAll(s.memberships(me));
            for (String id : ids) {
                AUAssignedRightTO r = new AUAssignedRightTO();
                r.setSubject(s.to(s.subj.get(id), me));
                for (AuthRight ar : AuthRight.values()) {
                    r.setRightAssigned(ar, s.direct(e.id).getOrDefault(id, Set.of()).contains(ar));
                    r.setRightInherited(ar, inh.getOrDefault(id, Set.of()).contains(ar));
                }
                to.getUserRights().add(r);
            }
            return to;
        }
    }

    @Override
    public AssignedRightsTO saveRights(AssignedRightsTO to) throws ExamException {
        synchronized (s) {
            Elem e = s.elem(to.getId());
            if (!rightsAdmin(me(), e)) {
                throw refuse("You may not manage the rights of " + e.name);
            }
            Map<String, Set<AuthRight>> m = new LinkedHashMap<>();
            for (AUAssignedRightTO r : to.getUserRights()) {
                if (r.getSubject() == null) {
                    continue;
                }
                String id = s.get(r.getSubject().getId(), USER, USER_GROUP, USER_CIRCLE).id;
                for (AuthRight ar : AuthRight.values()) {
                    if (r.isRightAssigned(ar)) {
                        m.computeIfAbsent(id, k -> EnumSet.noneOf(AuthRight.class)).add(ar);
                    }
                }
            }
            s.rights.put(e.id, m);
            return loadRights(e.id);
        }
    }

    @Override
    public EffectiveRightsTO loadEffectiveRights(String elementId) throws ExamException {
        synchronized (s) {
            me();
            Elem e = s.elem(elementId);
            EffectiveRightsTO to = new EffectiveRightsTO();
            for (Subj u : s.subj.values()) {
                Set<AuthRight> eff = u.kind == USER ? s.effective(u, e) : Set.of();
                if (!eff.isEmpty()) {
                    AUEffectiveUserRightTO r = new AUEffectiveUserRightTO();
                    r.setSubject(Store.userTO(u));
                    for (AuthRight ar : eff) {
                        r.setRightAssigned(ar, true);
                        r.setRightInherited(ar, !s.direct(e.id).getOrDefault(u.id, Set.of()).contains(ar));
                    }
                    to.getUserRights().add(r);
                }
            }
            return to;
        }
    }

    // ---- domain circles and project

    private Elem domain(String id) throws IllegalOperationException {
        Elem e = s.elem(id);
        if (e.kind != TEST_LOGIC && e.kind != LIBRARY) {
            throw refuse(e.name + " is no test logic or library domain");
        }
        return e;
    }

    @Override
    public DomainCirclesPropertiesTO loadDomainUserCircles(String elementId) throws ExamException {
        synchronized (s) {
            Subj me = me();
            Elem e = domain(elementId);
            DomainCirclesPropertiesTO to = new DomainCirclesPropertiesTO();
            to.setId(e.id);
            to.setAdmin(s.can(me, e.kind == LIBRARY ? FunctionalRight.CREATE_DOMAIN_LIB : FunctionalRight.CREATE_DOMAIN_MODEL));
            s.domainCircles.getOrDefault(e.id, Set.of()).forEach(id -> to.getCircles().add(s.circleTO(id, me)));
            return to;
        }
    }

    @Override
    public DomainCirclesPropertiesTO saveDomainUserCircles(DomainCirclesPropertiesTO to) throws ExamException {
        synchronized (s) {
            Elem e = domain(to.getId());
            if (!loadDomainUserCircles(e.id).isAdmin()) {
                throw refuse("You may not change the user circles of " + e.name);
            }
            Set<String> ids = new LinkedHashSet<>();
            for (UserCircleBrowserTO c : to.getCircles()) {
                ids.add(s.get(c.getId(), USER_CIRCLE).id);
            }
            if (ids.isEmpty()) {
                throw refuse("Domain " + e.name + " needs at least one user circle");
            }
            s.domainCircles.put(e.id, ids);
            return loadDomainUserCircles(e.id);
        }
    }

    @Override
    public ModelElementTO getProjectElement(String projectName) throws ExamException {
        synchronized (s) {
            me();
            for (Elem e : s.elems.values()) {
                if (e.kind == PROJECT && e.parent == null && e.name.equalsIgnoreCase(Store.nz(projectName))) {
                    return Store.elemTO(e);
                }
            }
            throw refuse("No project " + projectName);
        }
    }
}
