package net.mellalor.energy_turrets.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.mellalor.space_war_aeronautics.item.tool.ModWrench;

/**
 * Wrench right-click trim: catches {@link PlayerInteractEvent.RightClickBlock} on a turret with a
 * wrench held and trims the turret's aim facing instead of the normal block interaction.
 *
 * <p>The wrench is recognised two ways: the {@link ModWrench} item, and anything whose registry id
 * is {@code create:wrench}, without a hard dependency on Create.
 */
@EventBusSubscriber(modid = "energy_turrets")
public final class TurretWrenchHandler {

    /** Create's wrench registry id, recognised without a hard dependency on Create. */
    private static final ResourceLocation CREATE_WRENCH = ResourceLocation.fromNamespaceAndPath("create", "wrench");

    private TurretWrenchHandler() {
    }

    /** True if the held stack is a wrench we trim with. */
    private static boolean isWrench(ItemStack stack) {
        if (stack.getItem() instanceof ModWrench) {
            return true;
        }
        // Matching by registry id needs no Create classes on the classpath, so the Create wrench
        // works only while that id exists.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return CREATE_WRENCH.equals(id);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!isWrench(event.getItemStack())) {
            return;
        }

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        // Non-turret blocks return before cancelling, so the wrench keeps its normal behaviour
        // everywhere else.
        if (!(level.getBlockState(pos).getBlock() instanceof BasicEnergyTurretBlock)) {
            return;
        }

        // The trim changes block entity state only on the server. The client still cancels below
        // so both sides agree the click was used.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof BasicEnergyTurretBE be) {
            // Shift reverses the trim direction.
            be.adjustFacingTrim(event.getEntity().isShiftKeyDown() ? -1.0F : 1.0F);
        }

        // Consume the click on both sides so the block's own interaction doesn't run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
