/*
 * Resolves the Field that a getter method reference reads. It turns the serializable lambda into a
 * SerializedLambda to learn the implementing class and method, then scans that method's bytecode
 * with ASM for the first GETFIELD. The field name is then looked up from the GETFIELD's owner
 * class up through its superclasses, and the field is made accessible. The owner's class loader
 * must be able to supply the implementing class's .class bytes.
 */
package punchy.client.menu.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/** Finds the field a getter returns by reading the getter's bytecode, whatever the field is named. */
public final class GetterFields {
    private GetterFields() {
    }

    public interface Getter<T> extends Function<T, Object>, Serializable {
    }

    /** The field that the getter's first GETFIELD reads, made accessible. */
    public static <T> Field field(Class<T> owner, Getter<T> getter)
            throws ReflectiveOperationException, IOException {
        // Serializable lambdas and method references get a synthetic writeReplace that returns a
        // SerializedLambda naming the implementing class and method; for a getter reference that
        // is the getter itself.
        Method writeReplace = getter.getClass().getDeclaredMethod("writeReplace");
        writeReplace.setAccessible(true);
        SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(getter);
        // Holds the owner's internal name and the field name of the first GETFIELD; it is an array
        // so the anonymous visitor can write into it.
        String[] read = new String[2];
        // getImplClass is a slash-separated internal name, which is also the class file's resource
        // path under the owner's class loader.
        try (InputStream in = owner.getClassLoader().getResourceAsStream(lambda.getImplClass() + ".class")) {
            if (in == null) {
                throw new IOException("No class bytes for " + lambda.getImplClass());
            }
            // Debug info and stack frames are skipped because only the instructions are needed.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
                        String[] exceptions) {
                    // Only the method the lambda points at is scanned, matched by name and
                    // descriptor so that overloads are told apart; returning null skips every
                    // other method body.
                    if (!name.equals(lambda.getImplMethodName())
                            || !descriptor.equals(lambda.getImplMethodSignature())) {
                        return null;
                    }
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitFieldInsn(int opcode, String fieldOwner, String field, String type) {
                            // Only the first instance-field read is kept, so a getter that reads
                            // another field before its result resolves to that earlier field;
                            // GETSTATIC never matches.
                            if (opcode == Opcodes.GETFIELD && read[0] == null) {
                                read[0] = fieldOwner;
                                read[1] = field;
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        // A getter whose own body reads no instance field, for example one returning a constant or
        // only calling another method, ends here.
        if (read[0] == null) {
            throw new NoSuchFieldException(lambda.getImplMethodName() + " reads no field");
        }
        // Passing false loads the class without running its static initializers.
        Class<?> type = Class.forName(read[0].replace('/', '.'), false, owner.getClassLoader());
        // The GETFIELD owner is the class named at the access site, which may inherit the field,
        // so the search climbs superclasses until it finds the declaring class.
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(read[1]);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(read[1]);
    }
}
