/*
 * Creates a view from its fully qualified class name by reflection, for use as the fallback
 * creator when nothing else produced a view. The class is looked up by name and a public
 * constructor is chosen by signature; reflection failures are printed and turn into a null result
 * rather than an exception.
 */
package calligraphy.inflation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import io.github.inflationx.viewpump.FallbackViewCreator;
import kotlin.jvm.internal.Intrinsics;

public final class ReflectiveViewInflater implements FallbackViewCreator {
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_1;
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_2;

    static {
        CONSTRUCTOR_SIGNATURE_1 = new Class<?>[] { Context.class };
        CONSTRUCTOR_SIGNATURE_2 = new Class<?>[] { Context.class, AttributeSet.class };
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // Needs a full name such as android.widget.TextView, since a bare tag throws
            // ClassNotFoundException; a class that is not a View makes asSubclass throw
            // ClassCastException, which propagates to the caller.
            Class<? extends View> clazz = Class.forName(name).asSubclass(View.class);
            Object[] prams;
            Constructor<? extends View> constructor;
            try {
                // Prefer the (Context, AttributeSet) constructor, fall back to (Context)
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_2);
                Intrinsics.checkExpressionValueIsNotNull(constructor, "clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2)");
                prams = new Object[] { context, attrs };
            }
            catch (NoSuchMethodException noSuchMethodException) {
                // A class with neither public constructor throws NoSuchMethodException here, which
                // the outer handler catches.
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_1);
                Intrinsics.checkExpressionValueIsNotNull(constructor, "clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1)");
                prams = new Object[] { context };
            }
            constructor.setAccessible(true);
            // An exception thrown inside the view's own constructor arrives wrapped in
            // InvocationTargetException.
            return constructor.newInstance(prams);
        }
        catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        }
        catch (NoSuchMethodException noSuchMethodException2) {
            noSuchMethodException2.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        catch (InstantiationException instantiationException) {
            instantiationException.printStackTrace();
        }
        catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        // Reached only after one of the caught failures; the parent argument is not used.
        return null;
    }
}
