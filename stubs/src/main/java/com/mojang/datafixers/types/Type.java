// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type: the data-fixer type BlockEntityType.Builder#build takes (always null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
