// Stand-in for Beyond Dimensions' IStackKey: one kind of resource a matter ball stores.
package com.wintercogs.beyonddimensions.api.storage.key;

public interface IStackKey {
}
