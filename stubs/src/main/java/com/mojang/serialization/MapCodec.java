// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: here only a block's constructor from its properties.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    @SuppressWarnings("unchecked")
    public <P> MapCodec(Function<P, ? extends A> factory) {
        this.factory = (Function<Object, ? extends A>) factory;
    }

    /** Builds the value from decoded properties. */
    public A decode(Object properties) {
        return factory.apply(properties);
    }
}
