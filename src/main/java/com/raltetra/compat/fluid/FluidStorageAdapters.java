/*
 * Registers four copy-storage entries with CopyStorage, each pairing a name, a number, a predicate
 * over an item's NBT and an adapter. Every predicate checks that its owning mod is loaded before
 * it reads tag contents or asks a store class whether the item matches. The beyond and ae adapters
 * forward transform to their store class through DirectCalls.storage. The backpack and rs adapters
 * build a Reference keyed by a UUID from the item's components and delegate prepare to their store
 * class, wrapping the returned Write so commit and rollback also run through DirectCalls.storage.
 */
package com.raltetra.compat.fluid;

import com.raltetra.abyss.copy.CopyStorage;
import com.raltetra.compat.DirectCalls;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

public final class FluidStorageAdapters {
	public static void initialize() {
		CopyStorage.install(List.of(
				new CopyStorage.Entry("beyond", 3, FluidStorageAdapters::beyond, true,
						new CopyStorage.Adapter() {
							@Override
							public void transform(CopyStorage.Context context,
									CompoundTag data, int depth) throws Exception {
								DirectCalls.storage(() -> {
									FluidBeyondStore.transform(context, data, depth);
									return null;
								});
							}
						}),
				new CopyStorage.Entry("ae", 2, FluidStorageAdapters::ae, true,
						new CopyStorage.Adapter() {
							@Override
							public void transform(CopyStorage.Context context,
									CompoundTag data, int depth) throws Exception {
								DirectCalls.storage(() -> {
									FluidAeStore.transform(context, data, depth);
									return null;
								});
							}
						}),
				new CopyStorage.Entry("backpack", 0, FluidStorageAdapters::backpack,
						false, new CopyStorage.Adapter() {
							@Override
							public CopyStorage.Reference reference(CompoundTag data) {
								// The Key pairs the entry name with the UUID stored under
								// sophisticatedcore:storage_uuid, and the Reference also carries
								// the components tag, that field name and an empty string.
								CompoundTag tag = data.getCompound("components");
								return new CopyStorage.Reference(new CopyStorage.Key(
										"backpack",
										tag.getUUID("sophisticatedcore:storage_uuid")),
										tag, "sophisticatedcore:storage_uuid", "");
							}

							@Override
							public CopyStorage.Write prepare(CopyStorage.Context context,
									CopyStorage.Pending pending) throws Exception {
								// The store's Write is wrapped by guarded, so its later commit and
								// rollback calls go through DirectCalls.storage just as prepare
								// does here.
								return guarded(DirectCalls.storage(() -> FluidBackpackStore
										.prepare(context, pending)));
							}
						}),
				new CopyStorage.Entry("rs", 1, FluidStorageAdapters::rs, false,
						new CopyStorage.Adapter() {
							@Override
							public CopyStorage.Reference reference(CompoundTag data) {
								// Same shape as the backpack reference, but keyed by "rs" and the
								// refinedstorage:storage_reference UUID.
								CompoundTag tag = data.getCompound("components");
								return new CopyStorage.Reference(new CopyStorage.Key(
										"rs",
										tag.getUUID("refinedstorage:storage_reference")), tag,
										"refinedstorage:storage_reference", "");
							}

							@Override
							public CopyStorage.Write prepare(CopyStorage.Context context,
									CopyStorage.Pending pending) throws Exception {
								return guarded(DirectCalls.storage(() -> FluidRsStore
										.prepare(context, pending)));
							}
						})));
	}

	// All provider probes stay behind this owner so missing third-party
	// classes are optional whenever the owning mod is absent.
	private static boolean backpack(CompoundTag data) {
		// The mod check comes first, so with the mod absent && stops before any tag is read; an
		// item matches only with the sophisticatedbackpacks: id prefix and a UUID under the
		// components tag.
		return ModList.get().isLoaded("sophisticatedbackpacks")
				&& data.getString("id")
						.startsWith("sophisticatedbackpacks:")
				&& data.getCompound("components")
						.hasUUID("sophisticatedcore:storage_uuid");
	}

	private static boolean rs(CompoundTag data) {
		if (!ModList.get().isLoaded("refinedstorage")
				|| !data.getCompound("components").hasUUID("refinedstorage:storage_reference"))
			return false;
		// Unlike ae, there is no check that an id string exists; an id that fails to parse leaves
		// item null, and that null is still handed to identifies.
		ResourceLocation id = ResourceLocation.tryParse(data.getString("id"));
		Object item = id == null ? null : BuiltInRegistries.ITEM.get(id);
		try {
			// A reflective failure becomes an IllegalStateException, so a broken disk API surfaces
			// as an error rather than as a silent non-match.
			return (Boolean) DirectCalls.call(() -> FluidRsStore.identifies(item));
		} catch (
				ReflectiveOperationException failure) {
			throw new IllegalStateException(
					"RS disk API unavailable", failure);
		}
	}

	private static boolean beyond(CompoundTag data) {
		return ModList.get().isLoaded("beyonddimensions")
				&& data.getString("id")
						.equals("beyonddimensions:matter_compress_ball");
	}

	private static boolean ae(CompoundTag data) {
		// Tag type 8 is the NBT string type, so a missing or non-string id returns false before
		// any parsing.
		if (!ModList.get().isLoaded("ae2")
				|| !data.contains("id", 8))
			return false;
		ResourceLocation id = ResourceLocation.tryParse(data.getString("id"));
		Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
		// An unparseable id gives a null item, which ends the probe here instead of reaching
		// FluidAeStore.
		if (item == null)
			return false;
		try {
			return (Boolean) DirectCalls.call(() -> FluidAeStore.identifies(item));
		} catch (
				ReflectiveOperationException failure) {
			throw new IllegalStateException(
					"AE2 cell API unavailable",
					failure);
		}
	}

	/**
	 * Neither commit nor rollback is called here; the wrapper only routes them, and the caller
	 * decides which one runs.
	 */
	private static CopyStorage.Write guarded(CopyStorage.Write write) {
		return new CopyStorage.Write() {
			@Override
			public void commit() throws Exception {
				DirectCalls.storage(() -> {
					write.commit();
					return null;
				});
			}

			@Override
			public void rollback() throws Exception {
				DirectCalls.storage(() -> {
					write.rollback();
					return null;
				});
			}
		};
	}

	private FluidStorageAdapters() {}
}
