/*
 * Decides which property tabs apply to a selected object by its class and, optionally, its element
 * kind. The instance method applies the constructor's class and kind, and the static method lets
 * other filters run the same test with their own values.
 */
package de.vw.exam.client.common.properties.filters;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.jface.viewers.IFilter;

/**
 * Property filter accepting objects of one class and one element kind.
 *
 * @param <T> the accepted class
 */
public class BasePropertyFilterTyped<T> implements IFilter {

    private final Class<T> type;
    private final ElementKind kind;

    /**
     * @param type the accepted class
     * @param kind the accepted kind; null for any kind
     */
    public BasePropertyFilterTyped(Class<T> type, ElementKind kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public boolean select(Object toTest) {
        return select(toTest, type, kind);
    }

    /**
     * @return true if toTest is an instance of type and (unless kind is null) an {@link ObjectTO}
     *         of that kind
     */
    public static <U> boolean select(Object toTest, Class<U> type, ElementKind kind) {
        // A null toTest is never an instance, so it fails. With a kind, the object must also be an
        // ObjectTO whose getType is that same kind, e.g. an ObjectTO of another kind fails even
        // though the class check passes.
        return type.isInstance(toTest) && (kind == null || toTest instanceof ObjectTO && ((ObjectTO) toTest).getType() == kind);
    }
}
