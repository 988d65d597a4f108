/*
 * Overwrites a fixed list of reflected fields on one owner at a time and can put back that owner's
 * earlier values. Values are saved only when apply sees a new owner, and the previous owner is
 * restored first. Repeated applies to one owner therefore keep the values it had before the first
 * apply, and restore does nothing once the owner is cleared.
 */
package punchy.client.menu.core;

import java.lang.reflect.Field;

/** Sets fields on an owner and puts back the values it replaced. */
public final class FieldPatch {
    private final Field[] fields;
    private final Object[] saved;
    /** The owner whose values are saved; null while nothing is applied. */
    private Object owner;

    public FieldPatch(Field... fields) {
        this.fields = fields;
        this.saved = new Object[fields.length];
    }

    public void apply(Object owner, Object... values) throws IllegalAccessException {
        if (this.owner != owner) {
            restore();
            for (int i = 0; i < fields.length; i++) {
                saved[i] = fields[i].get(owner);
            }
            this.owner = owner;
        }
        // Values are matched to fields by position, so values needs at least one entry per field.
        for (int i = 0; i < fields.length; i++) {
            fields[i].set(owner, values[i]);
        }
    }

    public void restore() throws IllegalAccessException {
        if (owner == null) {
            return;
        }
        for (int i = 0; i < fields.length; i++) {
            fields[i].set(owner, saved[i]);
        }
        owner = null;
    }
}
