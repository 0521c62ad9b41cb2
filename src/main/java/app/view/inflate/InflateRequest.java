/*
 * Holds the inputs for one view inflation as an immutable value: the view name, the Context, an
 * optional AttributeSet, an optional parent View and the FallbackViewCreator. Equality, hashing
 * and toString all cover the same five fields, so two requests built from equal inputs compare
 * equal and hash alike. A second constructor takes a bit mask that nulls the optional fields
 * before delegating to the main constructor.
 */
package app.view.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.github.inflationx.viewpump.FallbackViewCreator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InflateRequest {
    private final AttributeSet attrs;

    private final Context context;

    private final FallbackViewCreator fallbackViewCreator;

    private final String name;

    private final View parent;

    public InflateRequest(String name, Context context, AttributeSet attrs, View parent,
                          FallbackViewCreator fallbackViewCreator) {
        // name, context and fallbackViewCreator must be non-null, and Intrinsics throws at
        // construction if one is null. attrs and parent may be null.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fallbackViewCreator, "fallbackViewCreator");
        this.name = name;
        this.context = context;
        this.attrs = attrs;
        this.parent = parent;
        this.fallbackViewCreator = fallbackViewCreator;
    }

    /**
     * Returns attrs, which may be null.
     */
    public final AttributeSet a() {
        return this.attrs;
    }

    public final Context b() {
        return this.context;
    }

    public final FallbackViewCreator c() {
        return this.fallbackViewCreator;
    }

    public final String d() {
        return this.name;
    }

    /**
     * Returns parent, which may be null.
     */
    public final View e() {
        return this.parent;
    }

    // Default-arguments constructor: bit 4 drops attrs, bit 8 drops parent
    public InflateRequest(String name, Context context, AttributeSet attrs, View parent, FallbackViewCreator fallbackViewCreator, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: defaultsMask 12 sets both bits, so attrs and parent become null; mask 4 nulls
        // attrs only. Other bits are ignored, and the marker argument is not read.
        this(name, context, (defaultsMask & 4) != 0 ? null : attrs, (defaultsMask & 8) != 0 ? null : parent, fallbackViewCreator);
    }

    /**
     * The same reference is equal at once. A non-InflateRequest, including null, is unequal.
     * Otherwise all five fields are compared with Intrinsics.areEqual, which treats two nulls as
     * equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InflateRequest) {
                InflateRequest request = (InflateRequest) other;
                if (!Intrinsics.areEqual(this.name, request.name) || !Intrinsics.areEqual(this.context, request.context) || !Intrinsics.areEqual(this.attrs, request.attrs) || !Intrinsics.areEqual(this.parent, request.parent) || !Intrinsics.areEqual(this.fallbackViewCreator, request.fallbackViewCreator)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Folds the five field hashes with multiplier 31 in the order name, context, attrs, parent,
     * fallbackViewCreator, with null counting as 0. Example: name hash 1 and every other hash 0
     * gives 1·31⁴ = 923521. int overflow wraps silently.
     */
    public int hashCode() {
        String name = this.name;
        int fieldHash;
        if (name != null) {
            fieldHash = name.hashCode();
        } else {
            fieldHash = 0;
        }

        int result = fieldHash * 31;
        Context context = this.context;
        if (context != null) {
            fieldHash = context.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        AttributeSet attrs = this.attrs;
        if (attrs != null) {
            fieldHash = attrs.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        View parent = this.parent;
        if (parent != null) {
            fieldHash = parent.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        FallbackViewCreator fallbackViewCreator = this.fallbackViewCreator;
        if (fallbackViewCreator != null) {
            fieldHash = fallbackViewCreator.hashCode();
        } else {
            fieldHash = 0;
        }

        return result + fieldHash;
    }

    public String toString() {
        // Lists every field by name, so a null attrs or parent prints as "null".
        return "InflateRequest(name=" + this.name + ", context=" + this.context + ", attrs=" + this.attrs + ", parent=" + this.parent + ", fallbackViewCreator=" + this.fallbackViewCreator + ")";
    }
}
