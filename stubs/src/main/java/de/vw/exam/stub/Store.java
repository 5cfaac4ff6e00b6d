// STAND-IN for the client's server: the in-memory data of the server stand-in and the rules its services share.
package de.vw.exam.stub;

import static de.vw.exam.shared.ws1.basetypes.ElementKind.*;

import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.rpc.api.exception.InvalidUserException;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.UserRole;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.*;

/** The data of the stand-in, loaded from the line-based data file. Callers hold the lock of the store. */
final class Store {

    /** A user (also a directory entry), user group or user circle, told apart by its kind. */
    static final class Subj {
        final ElementKind kind;
        final String id;
        String name = "", desc = "", domain = "", first = "", last = "", mail = "", dept = "", company = "";
        String circle; // circle of a group
        boolean emergency;
        final Set<UserRole> roles = EnumSet.noneOf(UserRole.class);
        final Set<String> users = new LinkedHashSet<>(), managers = new LinkedHashSet<>();

        Subj(ElementKind kind, String id) {
            this.kind = kind;
            this.id = id;
        }
    }

    /** A model element. */
    static final class Elem {
        String id, name, parent;
        ElementKind kind;
        boolean visible;
    }

    static final String FLAGS = "VRWM"; // in the order of AuthRight: VISIBLE, READABLE, WRITABLE, ADMIN

    final Map<String, Subj> subj = new LinkedHashMap<>(), dir = new LinkedHashMap<>();
    final Map<String, Elem> elems = new LinkedHashMap<>();
    final Map<String, Map<String, Set<AuthRight>>> rights = new HashMap<>(); // element -> subject -> direct rights
    final Map<String, Set<String>> domainCircles = new HashMap<>();
    final Map<UserRole, Set<FunctionalRight>> roleRights = new EnumMap<>(UserRole.class);

    static Store load(Reader in) throws IOException {
        Store s = new Store();
        BufferedReader r = new BufferedReader(in);
        int no = 0;
        for (String line; (line = r.readLine()) != null;) {
            no++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                s.record(line.split(";", -1));
            } catch (RuntimeException e) {
                throw new IOException("Bad record in line " + no + ": " + line, e);
            }
        }
        return s;
    }

    private void record(String[] f) {
        switch (f[0]) {
        case "person": {
            Subj p = new Subj(USER, f[1]);
            p.domain = f[2]; p.first = f[3]; p.last = f[4]; p.mail = f[5]; p.dept = f[6]; p.company = f[7];
            dir.put(p.id, p);
            break;
        }
        case "user": {
            Subj p = dir.get(f[1]), u = new Subj(USER, f[1]);
            u.domain = p.domain; u.first = p.first; u.last = p.last; u.mail = p.mail; u.dept = p.dept; u.company = p.company;
            u.desc = f[2];
            list(f[3]).forEach(r -> u.roles.add(UserRole.valueOf(r)));
            u.emergency = "1".equals(f[4]);
            subj.put(u.id, u);
            break;
        }
        case "circle":
        case "group": {
            Subj c = new Subj(f[0].equals("circle") ? USER_CIRCLE : USER_GROUP, f[1]);
            c.name = f[2];
            c.desc = f[3];
            if (c.kind == USER_CIRCLE) {
                c.managers.addAll(list(f[4]));
            } else if (subj.get(f[4]).kind == USER_CIRCLE) {
                c.circle = f[4];
            }
            subj.put(c.id, c);
            break;
        }
        case "members": {
            Subj c = subj.get(f[1]);
            c.users.addAll(list(f[2]));
            if (c.kind == USER_GROUP) {
                subj.get(c.circle).users.addAll(c.users);
            }
            break;
        }
        case "element": {
            Elem e = new Elem();
            e.id = f[1]; e.name = f[2]; e.kind = ElementKind.valueOf(f[3]);
            e.parent = f[4].isEmpty() ? null : f[4];
            e.visible = "1".equals(f[5]);
            elems.put(e.id, e);
            break;
        }
        case "right":
            rights.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], flags(f[3]));
            break;
        case "domain":
            domainCircles.put(f[1], new LinkedHashSet<>(list(f[2])));
            break;
        case "role": {
            Set<FunctionalRight> fr = EnumSet.noneOf(FunctionalRight.class);
            if ("*".equals(f[2])) {
                fr.addAll(EnumSet.allOf(FunctionalRight.class));
            } else {
                list(f[2]).forEach(n -> fr.add(FunctionalRight.valueOf(n)));
            }
            roleRights.put(UserRole.valueOf(f[1]), fr);
            break;
        }
        default:
            throw new IllegalArgumentException("unknown record kind " + f[0]);
        }
    }

    static List<String> list(String s) {
        List<String> r = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                r.add(p.trim());
            }
        }
        return r;
    }

    static Set<AuthRight> flags(String s) {
        Set<AuthRight> r = EnumSet.noneOf(AuthRight.class);
        for (char c : s.toCharArray()) {
            r.add(AuthRight.values()[FLAGS.indexOf(c)]);
        }
        return r;
    }

    static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    /** @return the user, group or circle of that id and one of the kinds */
    Subj get(String id, ElementKind... kinds) throws InvalidUserException {
        Subj x = id == null ? null : subj.get(id);
        if (x == null || !Arrays.asList(kinds).contains(x.kind)) {
            StringJoiner k = new StringJoiner(" or ");
            Arrays.stream(kinds).forEach(kind -> k.add(EnumPresentationUtil.getEnglishText(kind)));
            throw new InvalidUserException("Unknown " + k + ": " + id);
        }
        return x;
    }

    Elem elem(String id) throws IllegalOperationException {
        Elem e = id == null ? null : elems.get(id);
        if (e == null) {
            throw new IllegalOperationException("Unknown model element: " + id);
        }
        return e;
    }

    Set<FunctionalRight> functionalRights(Subj u) {
        Set<FunctionalRight> r = EnumSet.noneOf(FunctionalRight.class);
        u.roles.forEach(role -> r.addAll(roleRights.getOrDefault(role, Set.of())));
        return r;
    }

    boolean can(Subj u, FunctionalRight r) {
        return functionalRights(u).contains(r);
    }

    /** A circle is maintained by its managers (users, or members of a managing group) and by admins; a group by those of its circle. */
    boolean canMaintain(Subj u, Subj x) {
        if (u.roles.contains(UserRole.ADMIN)) {
            return true;
        }
        Subj c = x.kind == USER_GROUP ? subj.get(x.circle) : x;
        for (String m : c.managers) {
            Subj g = subj.get(m);
            if (m.equals(u.id) || g != null && g.users.contains(u.id)) {
                return true;
            }
        }
        return false;
    }

    /** @return ids of the groups and circles the user belongs to */
    Set<String> memberships(Subj u) {
        Set<String> r = new LinkedHashSet<>();
        subj.values().stream().filter(y -> y.users.contains(u.id)).forEach(y -> r.add(y.id));
        return r;
    }

    /** The virtual tree: circle→groups|users, group→users|its circle, user→groups|circles. */
    List<Subj> children(Subj x, ElementKind k) {
        List<Subj> r = new ArrayList<>();
        if (x.kind == USER_GROUP && k == USER_CIRCLE) {
            r.add(subj.get(x.circle));
        } else if (x.kind != USER && k == USER) {
            x.users.forEach(id -> r.add(subj.get(id)));
        } else {
            for (Subj y : subj.values()) {
                if (y.kind == k && (x.kind == USER ? y.users.contains(x.id) : x.kind == USER_CIRCLE && k == USER_GROUP && x.id.equals(y.circle))) {
                    r.add(y);
                }
            }
        }
        return r;
    }

    Map<String, Set<AuthRight>> direct(String elemId) {
        return rights.getOrDefault(elemId, Map.of());
    }

    /** Rights of the user, its groups and circles, on the element and its ancestors. */
    Set<AuthRight> effective(Subj u, Elem e) {
        Set<String> who = memberships(u);
        who.add(u.id);
        Set<AuthRight> r = EnumSet.noneOf(AuthRight.class);
        for (Elem x = e; x != null; x = x.parent == null ? null : elems.get(x.parent)) {
            for (String s : who) {
                r.addAll(direct(x.id).getOrDefault(s, Set.of()));
            }
        }
        return r;
    }

    /** Removes the subject with its memberships, managements, rights and domain circles. */
    void remove(Subj x) {
        subj.remove(x.id);
        for (Subj y : subj.values()) {
            y.users.remove(x.id);
            y.managers.remove(x.id);
        }
        rights.values().forEach(m -> m.remove(x.id));
        domainCircles.values().forEach(c -> c.remove(x.id));
    }

    String newId(String prefix) {
        int n = subj.size();
        while (subj.containsKey(prefix + n)) {
            n++;
        }
        return prefix + n;
    }

    AdminBrowserTO to(Subj x, Subj me) {
        AdminBrowserTO t;
        if (x.kind == USER) {
            return userTO(x);
        } else if (x.kind == USER_GROUP) {
            UserGroupBrowserTO g = new UserGroupBrowserTO();
            g.setCanMaintain(canMaintain(me, x));
            t = g;
        } else {
            UserCircleBrowserTO c = new UserCircleBrowserTO();
            c.setCanMaintain(canMaintain(me, x));
            t = c;
        }
        t.setId(x.id);
        t.setNameText(x.name);
        t.setDescription(x.desc);
        return t;
    }

    static UserBrowserTO userTO(Subj u) {
        UserBrowserTO t = new UserBrowserTO();
        t.setId(u.id);
        t.setUserId(u.id);
        t.setNameText((u.first + " " + u.last).trim().isEmpty() ? u.id : (u.first + " " + u.last).trim());
        t.setDescription(u.desc);
        t.setDomain(u.domain);
        t.setFirstname(u.first);
        t.setLastname(u.last);
        t.setMail(u.mail);
        t.setDepartment(u.dept);
        t.setCompany(u.company);
        t.setEmergencyUser(u.emergency);
        return t;
    }

    UserCircleBrowserTO circleTO(String id, Subj me) {
        return (UserCircleBrowserTO) to(subj.get(id), me);
    }

    static ModelElementTO elemTO(Elem e) {
        ModelElementTO t = e.kind == TEST_LOGIC || e.kind == LIBRARY ? new ModelDomainTO() : new ModelElementTO();
        t.setId(e.id);
        t.setNameText(e.name);
        t.setType(e.kind);
        t.setVisible(e.visible);
        return t;
    }
}
