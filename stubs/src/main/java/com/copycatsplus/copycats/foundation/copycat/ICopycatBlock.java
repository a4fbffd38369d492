// Stand-in for Copycats+'s com.copycatsplus.copycats.foundation.copycat.ICopycatBlock: the marker of a copycat block.
package com.copycatsplus.copycats.foundation.copycat;

public interface ICopycatBlock {
}
