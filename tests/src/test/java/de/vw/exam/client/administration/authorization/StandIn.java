package de.vw.exam.client.administration.authorization;

import de.vw.exam.client.administration.authorization.internal.AuthorizationPlugin;
import de.vw.exam.client.common.adapter.ExamAdapterFactory;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.stub.ExamServerStub;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base of the tests: the plain-JVM setup the workbench would give (adapters, preference store, plug-in
 * instance), a fresh server stand-in on a free loopback port for each test, connected as admin, and a
 * shell that is disposed after the test.
 */
public abstract class StandIn {

    private static boolean initialised;

    private ExamServerStub stub;
    private int port;
    protected Shell shell;

    @BeforeAll
    static void platform() {
        if (!initialised) {
            initialised = true;
            AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), ObjectTO.class);
            AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), IProject.class);
            final PreferenceStore store = new PreferenceStore();
            // Preferences go to an in-memory store and savePreferences does nothing, so values
            // last only as long as the JVM.
            PrefUtil.setUICallback(new PrefUtil.ICallback() {
                public IPreferenceStore getPreferenceStore() {
                    return store;
                }

                public void savePreferences() {
                }
            });
            new AuthorizationPlugin();
        }
    }

    @BeforeEach
    void startServer() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // stub can bind that same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        stub = ExamServerStub.start(port);
        login("admin");
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void stopServer() {
        shell.dispose();
        ExamServerRepo.INSTANCE.disconnect();
        stub.stop();
    }

    /** Connects the client's repository to the stand-in as {@code userId}. */
    protected void login(String userId) throws Exception {
        ExamServerRepo.INSTANCE.connect("localhost", port, userId);
    }

    /** All controls of type {@code type} below {@code c}, in tree order. */
    public static <T> List<T> find(Control c, Class<T> type) {
        final List<T> result = new ArrayList<>();
        // Pre-order: a match is added before the matches among its children, so results follow the
        // tree from top to bottom.
        if (type.isInstance(c)) {
            result.add(type.cast(c));
        }
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) {
                result.addAll(find(child, type));
            }
        }
        return result;
    }

    /** A proxy of {@code type} answering every call with {@code answer} (method name, arguments). */
    public static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] { type },
                (p, m, a) -> {
                    // equals and hashCode are answered by identity and never reach answer, so
                    // proxies behave consistently in sets and maps.
                    if (m.getName().equals("equals")) {
                        return p == a[0];
                    }
                    if (m.getName().equals("hashCode")) {
                        return System.identityHashCode(p);
                    }
                    final Object r = answer.apply(m.getName(), a);
                    // A null answer for a boolean method becomes false, because returning null for
                    // a primitive result makes the proxy call throw NullPointerException.
                    if (r == null && m.getReturnType() == boolean.class) {
                        return false;
                    }
                    return r;
                }));
    }

    /** An instance of {@code type} created without running its constructor (sun.misc.Unsafe). */
    public static <T> T allocate(Class<T> type) throws Exception {
        final Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        // allocateInstance runs no constructor and no field initializers, so every field keeps its
        // default value.
        return type.cast(((sun.misc.Unsafe) f.get(null)).allocateInstance(type));
    }

    /**
     * A property sheet page for the sections' createControls: its constructor needs the OSGi registry, so it
     * is allocated without it and given only the widget factory the sections ask for.
     */
    public static TabbedPropertySheetPage page() throws Exception {
        final TabbedPropertySheetPage page = allocate(TabbedPropertySheetPage.class);
        final Field f = TabbedPropertySheetPage.class.getDeclaredField("widgetFactory");
        f.setAccessible(true);
        // Only the private widgetFactory is set; all other fields of the page stay null, zero or
        // false.
        f.set(page, new TabbedPropertySheetWidgetFactory());
        return page;
    }

    /** An open EXAM project named "EXAM" with the EXAM nature. */
    public static IProject examProject() {
        // The arguments, such as the nature id, are ignored. Every other method answers null,
        // which the proxy turns into false for boolean results.
        return proxy(IProject.class, (m, a) -> m.equals("getName") ? ProjectHelperExam.DEFAULT_PROJECT_NAME
                : m.equals("isOpen") || m.equals("hasNature") || m.equals("isAccessible") ? Boolean.TRUE : null);
    }
}
