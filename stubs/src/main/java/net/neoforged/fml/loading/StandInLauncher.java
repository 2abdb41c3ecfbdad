// The stand-in host's launcher: starts the mod as NeoForge would, then turns player actions read from standard input into the game's calls.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import top.theillusivec4.curios.api.CuriosApi;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.util.thread.SidedThreadGroup;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /** What a boot leaves running: the mod, its bus, the server and the one player. */
    public record Host(String modId, Object mod, IEventBus modBus, ModContainer container, Dist dist,
                       List<Class<?>> subscribers, MinecraftServer server, ServerPlayer player, PrintStream out) {}

    public static void main(String[] args) throws Exception {
        boolean client = Arrays.asList(args).contains("--client");
        // --without <mod id>: the host starts without that stand-in mod (repeatable); FMLLoader reads it, before mixins select.
        Throwable[] failure = new Throwable[1];
        // Server work runs on a thread of the server's group, so EffectiveSide answers SERVER there.
        Thread server = new Thread(new SidedThreadGroup(LogicalSide.SERVER), () -> {
            try {
                Host host = boot(client, System.out);
                play(host, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "Server thread");
        server.start();
        server.join();
        if (failure[0] != null) throw new IllegalStateException("The host stopped", failure[0]);
    }

    public static Host boot(boolean client, PrintStream out) throws Exception {
        out.println(MixinAgent.summary());
        Bootstrap.bootStrap();
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        URL toml = StandInLauncher.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        String modId = modId(toml);
        List<String> names = classNames(toml);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModList.get().add(modId);
        loadStandInMods(out);

        // The mod's classes, loaded (not initialised) once for every walk below; mixin classes are applied to their targets, never loaded as they are.
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names)
            if (!MixinAgent.isMixinClass(name)) classes.add(Class.forName(name, false, StandInLauncher.class.getClassLoader()));
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(dist)) subscribers.add(type);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
        ModContainer container = new ModContainer(modId, modBus);
        Object mod = construct(modClass, modBus, container, dist);
        out.println("mod " + modId + " constructed: " + modClass.getName() + " (" + dist + ")");
        for (Class<?> type : subscribers) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        out.println("subscribers: " + subscribers.size() + " registered");

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            modBus.post(new RegisterEvent(registry.key(), registry));
            long count = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            out.println("registry " + registry.key().location().getPath() + ": " + count + " registered");
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        out.println("payloads: " + NetworkRegistry.registeredCount() + " registered");
        @SuppressWarnings("unchecked")
        List<EntityType<? extends LivingEntity>> living = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .map(BuiltInRegistries.ENTITY_TYPE::get).filter(DefaultAttributes::hasSupplier)
                .<EntityType<? extends LivingEntity>>map(type -> (EntityType<? extends LivingEntity>) type).toList();
        modBus.post(new EntityAttributeModificationEvent(living));
        for (ModConfig config : container.getConfigs()) {
            config.load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        out.println("config files: " + container.getConfigs().size() + " loaded from " + FMLPaths.CONFIGDIR.get());
        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        out.println("common setup: done");
        bindMaidBaubles(classes, out);
        if (client) {
            FMLClientSetupEvent clientSetup = modBus.post(new FMLClientSetupEvent());
            clientSetup.runEnqueuedWork();
            out.println("client setup: done");
            startClient(modBus, out);
            loadJade(classes, out);
            loadJei(classes, out);
            // TLM's client: its tooltip handler adds a bauble's lines.
            if (ModList.get().isLoaded("touhou_little_maid"))
                NeoForge.EVENT_BUS.addListener(com.github.tartaricacid.touhoulittlemaid.client.event.AddInformationEvent::onRenderTooltips);
        }

        // With --client the server is the client's integrated one, whose owner plays alone.
        MinecraftServer server = new MinecraftServer(client);
        ServerLifecycleHooks.setCurrentServer(server);
        net.neoforged.neoforge.common.VillagerTradingManager.loadTrades();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        out.println("server starting: done");
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        out.println("server started: done");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
        player.setPermissionLevel(4);
        player.connection = new ServerGamePacketListenerImpl(player);
        server.overworld().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println("player " + player.getScoreboardName() + " joined");
        if (client) joinClient(server, player, out);
        Host host = new Host(modId, mod, modBus, container, dist, subscribers, server, player, out);
        NetworkRegistry.awaitClient();
        messages(host);
        return host;
    }

    private static String modId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher matcher = ModList.MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) throw new IllegalStateException("No modId in " + toml);
            return matcher.group(1);
        }
    }

    /** The classes beside the mod's metadata, in a folder or a jar, as the loader scans them. */
    private static List<String> classNames(URL toml) throws Exception {
        Stream<String> entries;
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                entries = jar.stream().map(entry -> entry.getName()).toList().stream();
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                entries = files.map(file -> root.relativize(file).toString().replace('\\', '/')).toList().stream();
            }
        }
        return entries.filter(name -> name.endsWith(".class") && !name.contains("-"))
                .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList();
    }

    private static Object construct(Class<?> modClass, IEventBus bus, ModContainer container, Dist dist) throws Exception {
        Map<Class<?>, Object> available = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, dist);
        for (Constructor<?> constructor : modClass.getConstructors()) {
            if (Arrays.stream(constructor.getParameterTypes()).allMatch(available::containsKey)) {
                return constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(available::get).toArray());
            }
        }
        throw new IllegalStateException("No constructor of " + modClass.getName() + " takes only IEventBus, ModContainer and Dist");
    }

    /** Reads one player action a line until "quit" or the end of input. */
    public static void play(Host host, BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            if (words[0].equals("quit")) break;
            host.out().println("> " + line.trim());
            // A typo (a missing or wrong argument) answers one line, and the run goes on.
            try {
                act(host, words);
            } catch (ArrayIndexOutOfBoundsException missing) {
                host.out().println(words[0] + ": an argument is missing");
            } catch (IllegalArgumentException wrong) {
                host.out().println(words[0] + ": wrong argument (" + wrong.getMessage() + ")");
            }
        }
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(host.server()));
        // Stopping saves the level, then unloads it.
        host.server().overworld().save();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Unload(host.server().overworld()));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(host.server()));
        ServerLifecycleHooks.setCurrentServer(null);
        host.out().println("bye");
    }

    public static void act(Host host, String[] words) {
        PrintStream out = host.out();
        switch (words[0]) {
            case "state" -> state(host);
            case "spawn" -> {
                EntityType<?> type = words.length < 2 ? null
                        : BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(words[1])).orElse(null);
                Entity entity = type == null ? null : type.create(host.server().overworld());
                if (entity == null) {
                    out.println("no such mob: " + (words.length < 2 ? "" : words[1]));
                    return;
                }
                entity.setPos(host.player().getX() + 2, host.player().getY(), host.player().getZ());
                if (entity instanceof net.minecraft.world.entity.npc.Villager villager) villager(villager, words);
                if (entity instanceof EntityMaid maid) maid.setOwnerUUID(host.player().getUUID());
                if (entity instanceof io.redspace.ironsspellbooks.entity.mobs.SummonedSkeleton summon) summon.setSummoner(host.player());
                host.server().overworld().addFreshEntity(entity);
                if (minecraft != null) mirror(entity);
                out.println("spawned " + type + " #" + entity.getId());
            }
            case "tick" -> {
                int ticks = words.length < 2 ? 1 : Integer.parseInt(words[1]);
                for (int i = 0; i < ticks; i++) {
                    // With a client, it ticks first: what it sends is handled in this server tick.
                    if (minecraft != null) clientTick(host.player());
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(host.server()));
                    host.server().tickServer();
                    for (Player player : host.server().getPlayerList().getPlayers()) CuriosApi.tick(player);
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(host.server()));
                }
                out.println("ticked " + ticks + " (server tick " + host.server().getTickCount() + ")");
            }
            case "give" -> {
                ItemStack stack = words.length < 2 ? ItemStack.EMPTY : stack(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                // A third word is the potion it holds, as /give's potion_contents component (a water bottle: minecraft:potion 1 minecraft:water).
                if (words.length > 3 && !stack.isEmpty()) BuiltInRegistries.POTION.getHolder(ResourceLocation.parse(words[3]))
                        .ifPresent(potion -> stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, new net.minecraft.world.item.alchemy.PotionContents(potion)));
                String given = stack.toString();
                if (stack.isEmpty()) out.println("no such item: " + (words.length < 2 ? "" : words[1]));
                else if (host.player().getInventory().add(stack)) out.println("gave " + given);
                else out.println("inventory full");
            }
            case "equip" -> equip(host, words);
            case "unequip" -> {
                // unequip <curio slot> [index]: the stack worn there (index 0 first) comes off through the Curios handler, into the empty hand (else the inventory).
                ItemStack taken = CuriosApi.unequip(host.player(), words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                if (taken.isEmpty()) out.println("nothing worn in " + words[1] + (words.length > 2 ? " " + words[2] : ""));
                else {
                    out.println("unequipped " + taken + " from " + words[1]);
                    if (host.player().getMainHandItem().isEmpty()) host.player().setItemInHand(InteractionHand.MAIN_HAND, taken);
                    else host.player().getInventory().add(taken);
                }
            }
            case "gamemode" -> {
                // gamemode <survival|creative|adventure|spectator>: the player's game mode, as /gamemode sets it.
                host.player().setGameMode(net.minecraft.world.level.GameType.valueOf(words[1].toUpperCase(java.util.Locale.ROOT)));
                out.println("game mode " + words[1]);
            }
            case "fire" -> {
                // fire <seconds>: the player is set on fire as the game's fire and lava do (igniteForSeconds).
                host.player().igniteForSeconds(Float.parseFloat(words[1]));
                out.println(host.player().isOnFire() ? "on fire for " + host.player().getRemainingFireTicks() + " ticks" : "not on fire");
            }
            case "use" -> {
                // use [offhand]: the item in that hand, as a right click in the air.
                InteractionHand hand = words.length > 1 && words[1].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                ItemStack held = host.player().getItemInHand(hand);
                if (held.isEmpty()) out.println("nothing in hand");
                else {
                    // With a client, the client uses its copy of the stack first, as a right click does.
                    if (minecraft != null) clientUse(host, hand);
                    out.println("used " + held + ": " + held.getItem().use(host.server().overworld(), host.player(), hand).getResult());
                }
            }
            case "screen" -> screen(host);
            case "select" -> {
                // select <0-8>: the hotbar slot held in the main hand.
                host.player().getInventory().selected = Math.max(0, Math.min(8, Integer.parseInt(words[1])));
                out.println("holding " + host.player().getItemInHand(InteractionHand.MAIN_HAND));
            }
            case "click" -> {
                // click <menu slot> [right|shift]: a click on a slot of the open menu.
                int button = words.length > 2 && words[2].equals("right") ? 1 : 0;
                ClickType type = words.length > 2 && words[2].equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP;
                host.player().containerMenu.clicked(Integer.parseInt(words[1]), button, type, host.player());
                screen(host);
            }
            case "button" -> {
                // button <id>: a button of the open screen that the menu handles.
                out.println("button " + words[1] + ": " + host.player().containerMenu.clickMenuButton(host.player(), Integer.parseInt(words[1])));
                screen(host);
            }
            case "biome" -> {
                // biome <id>: the player's chunk gets that biome.
                var biomes = host.server().registryAccess().registryOrThrow(Registries.BIOME);
                var holder = words.length < 2 ? null : biomes.getHolder(ResourceLocation.parse(words[1])).orElse(null);
                if (holder == null) out.println("no such biome");
                else {
                    var pos = host.player().blockPosition();
                    host.server().overworld().loadChunk(pos.getX() >> 4, pos.getZ() >> 4).setBiome(holder);
                    out.println("biome of chunk " + (pos.getX() >> 4) + "," + (pos.getZ() >> 4) + " is now " + words[1]);
                }
            }
            case "structure" -> {
                // structure <id>: that structure is placed around the player (one 32x24x32 piece).
                var structures = host.server().registryAccess().registryOrThrow(Registries.STRUCTURE);
                var structure = words.length < 2 ? null : structures.getOptional(ResourceLocation.parse(words[1])).orElse(null);
                if (structure == null) out.println("no such structure");
                else {
                    var pos = host.player().blockPosition();
                    var box = new BoundingBox(pos.getX() - 16, pos.getY() - 8, pos.getZ() - 16, pos.getX() + 15, pos.getY() + 15, pos.getZ() + 15);
                    host.server().overworld().placeStructure(structure, new StructureStart(structure, List.of(new StructurePiece(box))));
                    out.println("placed " + words[1] + " at " + box);
                }
            }
            case "sneak" -> {
                // sneak <on|off>: the player holds (or lets go of) the sneak key.
                host.player().setShiftKeyDown(words.length < 2 || !words[1].equals("off"));
                out.println(host.player().isShiftKeyDown() ? "sneaking" : "not sneaking");
            }
            case "goto" -> {
                host.player().setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                out.println("player at " + host.player().position());
            }
            case "respawn" -> {
                // The player dies and respawns.
                host.player().die(host.player().damageSources().generic());
                host.player().setHealth(host.player().getMaxHealth());
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(host.player(), false));
                out.println("died and respawned");
            }
            case "shoot" -> {
                // shoot: the player fires an arrow at the eyes of the nearest mob; shoot <entity #>: that mob shoots one at the player.
                Player player = host.player();
                LivingEntity shooter = player, target = null;
                if (words.length > 1) {
                    shooter = entity(host, words[1]) instanceof LivingEntity mob && mob != player ? mob : null;
                    target = player;
                } else for (Entity entity : host.server().overworld().getAllEntities()) {
                    if (entity instanceof LivingEntity living && !(entity instanceof Player) && living.isAlive()
                            && (target == null || entity.distanceToSqr(player) < target.distanceToSqr(player))) target = living;
                }
                if (shooter == null) out.println("no such mob");
                else if (target == null) out.println("no mob to shoot at");
                else {
                    var arrow = EntityType.ARROW.create(host.server().overworld());
                    arrow.setOwner(shooter);
                    if (shooter == player) {
                        arrow.setPos(player.getX(), player.getEyeY(), player.getZ());
                        arrow.shoot(target.getX() - player.getX(), target.getEyeY() - player.getEyeY(), target.getZ() - player.getZ(), 3.0F, 0.0F);
                    } else {
                        // As the game's ranged mobs shoot: from just under the eyes at a third of the target's height, raised by a
                        // fifth of the distance, at speed 1.6 (the spread of normal difficulty, 6, which the stand-in ignores).
                        arrow.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
                        double dx = target.getX() - shooter.getX(), dz = target.getZ() - shooter.getZ();
                        arrow.shoot(dx, target.getY() + target.getBbHeight() / 3.0 - arrow.getY() + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 6.0F);
                    }
                    host.server().overworld().addFreshEntity(arrow);
                    out.println("shot arrow #" + arrow.getId() + " from " + label(shooter) + " at " + label(target));
                }
            }
            case "close" -> {
                host.player().closeContainer();
                out.println("closed");
            }
            case "attack" -> {
                // attack <entity #>: the player hits it with the held item.
                LivingEntity target = living(host, words.length < 2 ? "" : words[1]);
                if (target == null) out.println("no such entity");
                else {
                    var before = entities(host.server().overworld());
                    host.player().attack(target);
                    out.println("attacked #" + target.getId() + ": health " + target.getHealth() + ", absorption " + target.getAbsorptionAmount());
                    for (var item : drops(host.server().overworld(), before)) out.println("dropped " + item.getItem());
                }
            }
            case "hurt" -> {
                // hurt <entity #|player> <amount> [damage type id] [from <entity #>]
                LivingEntity target = living(host, words.length < 2 ? "" : words[1]);
                int from = Arrays.asList(words).indexOf("from");
                Entity attacker = from > 0 && from + 1 < words.length ? living(host, words[from + 1]) : null;
                var types = host.server().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
                var type = types.getHolder(ResourceLocation.parse(words.length > 3 && from != 3 ? words[3] : "generic")).orElse(null);
                if (target == null || words.length < 3 || type == null) out.println("usage: hurt <entity #|player> <amount> [damage type id] [from <entity #>]");
                else {
                    var before = entities(host.server().overworld());
                    boolean hurt = target.hurt(new DamageSource(type, attacker, attacker), Float.parseFloat(words[2]));
                    out.println((hurt ? "hurt " : "not hurt ") + words[1] + ": health " + target.getHealth() + ", absorption " + target.getAbsorptionAmount());
                    for (var item : drops(host.server().overworld(), before)) out.println("dropped " + item.getItem());
                }
            }
            case "effect" -> {
                // effect <entity #|player> <effect id> <seconds> [amplifier]
                LivingEntity target = living(host, words.length < 2 ? "" : words[1]);
                var effect = words.length < 4 ? null : BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(words[2])).orElse(null);
                if (target == null || effect == null) out.println("usage: effect <entity #|player> <effect id> <seconds> [amplifier]");
                else out.println("effect " + words[2] + " on " + words[1] + ": " + target.addEffect(new MobEffectInstance(effect,
                        (int) Math.round(Double.parseDouble(words[3]) * 20), words.length > 4 ? Integer.parseInt(words[4]) : 0)));
            }
            case "time" -> {
                // time <ticks>: the time of day (0 sunrise, 6000 noon, 13000 night).
                host.server().overworld().setDayTime(Long.parseLong(words[1]));
                out.println("time of day " + host.server().overworld().getDayTime());
            }
            case "weather" -> {
                // weather rain|clear: as the weather command with no duration, which draws one as vanilla does.
                var level = host.server().overworld();
                boolean rain = words.length > 1 && words[1].equals("rain");
                if (words.length < 2 || !rain && !words[1].equals("clear")) out.println("usage: weather rain|clear");
                else {
                    if (rain) level.setWeatherParameters(0, 12000 + level.getRandom().nextInt(12001), true, false);
                    else level.setWeatherParameters(12000 + level.getRandom().nextInt(168001), 0, false, false);
                    out.println("weather " + words[1] + " for " + (rain ? level.getLevelData().getRainTime() : level.getLevelData().getClearWeatherTime()) + " ticks");
                }
            }
            case "interact" -> {
                // interact <entity #>: the player uses the held item on that entity (NeoForge's EntityInteract first).
                Entity target = words.length < 2 ? null : entity(host, words[1]);
                if (target == null) out.println("no such entity");
                else {
                    var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(
                            host.player(), net.minecraft.world.InteractionHand.MAIN_HAND, target));
                    out.println("interacted with #" + target.getId() + ": " + (event.isCanceled() ? event.getCancellationResult() : "PASS"));
                }
            }
            case "block", "blockinfo" -> block(host, words);
            case "craft" -> craft(host, words);
            case "smith" -> smith(host, words);
            case "trade" -> trade(host, words);
            case "release" -> {
                // release: the player lets go of the use button (an item held in use is released early).
                ItemStack used = host.player().getUseItem();
                if (minecraft != null) NetworkRegistry.runOnClient(() -> minecraft.player.releaseUsingItem());
                host.player().releaseUsingItem();
                out.println(used.isEmpty() ? "nothing in use" : "released " + used);
            }
            case "brew" -> {
                // brew <bottle id> <ingredient id>: a brewing stand brews one bottle from the inventory with one ingredient.
                ItemStack bottle = words.length < 3 ? ItemStack.EMPTY : take(host.player(), words[1]);
                ItemStack ingredient = words.length < 3 ? ItemStack.EMPTY : take(host.player(), words[2]);
                var brewing = host.server().potionBrewing();
                if (!bottle.isEmpty() && !ingredient.isEmpty() && brewing.hasMix(bottle, ingredient)) {
                    ItemStack brewed = brewing.mix(ingredient, bottle);
                    out.println("brewed " + brewed);
                    host.player().getInventory().add(brewed);
                } else {
                    out.println("no brewing recipe");
                    for (ItemStack back : List.of(bottle, ingredient)) if (!back.isEmpty()) host.player().getInventory().add(back);
                }
            }
            case "sprint" -> {
                // sprint <blocks>: the player sprints that far east on the ground.
                double blocks = Double.parseDouble(words[1]);
                host.player().setSprinting(true);
                host.player().setPos(host.player().getX() + blocks, host.player().getY(), host.player().getZ());
                host.player().checkMovementStatistics(blocks, 0, 0);
                host.player().setSprinting(false);
                out.println("sprinted " + blocks + " blocks: exhaustion " + host.player().getFoodData().getExhaustionLevel());
            }
            case "anvil" -> {
                // anvil [name]: opens an anvil (then screen/click); a name renames the left input
                host.player().openMenu(new net.minecraft.world.SimpleMenuProvider((id, inventory, p) -> new net.minecraft.world.inventory.AnvilMenu(id, inventory),
                        net.minecraft.network.chat.Component.literal("Repair & Name")));
                if (words.length > 1 && host.player().containerMenu instanceof net.minecraft.world.inventory.AnvilMenu anvil)
                    anvil.setItemName(String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length)));
                out.println("anvil opened");
            }
            case "loot" -> {
                // loot <table id>: rolls the table into the player's inventory
                if (words.length < 2) {
                    out.println("usage: loot <table id>");
                    return;
                }
                var tables = host.server().reloadableRegistries();
                var level = host.server().overworld();
                var context = new net.minecraft.world.level.storage.loot.LootContext(new net.minecraft.world.level.storage.loot.LootParams(level, 0),
                        level.getRandom(), tables::getLootTable);
                var rolled = tables.getLootTable(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                        ResourceLocation.parse(words[1]))).getRandomItems(context);
                if (rolled.isEmpty()) out.println("loot: nothing");
                for (ItemStack stack : rolled) {
                    out.println("loot " + stack);
                    host.player().getInventory().add(stack);
                }
            }
            case "xp" -> {
                // xp <levels>: gives the player experience levels (negative takes them), as /xp add <levels> levels.
                if (words.length < 2) out.println("usage: xp <levels>");
                else {
                    host.player().giveExperienceLevels(Integer.parseInt(words[1]));
                    out.println("experience level " + host.player().experienceLevel);
                }
            }
            case "save" -> {
                // save: the server writes its levels' saved data to the run folder's world/data
                for (var level : host.server().getAllLevels()) level.getDataStorage().save();
                out.println("saved");
            }
            case "key" -> key(host, words);
            case "cconfig", "cscreen", "cclick", "ctype", "cscroll", "cinventory", "hover", "cclose" -> clientScreen(host, words);
            case "cgui" -> clientGui(host);
            case "tooltip" -> tooltip(host, words);
            case "render" -> render(host, words);
            case "break" -> breakBlock(host, blockPos(words));
            case "useon" -> useOn(host, blockPos(words));
            case "enchant" -> enchant(host, words);
            case "jade" -> {
                // jade <entity #>: the tooltip Jade shows for that entity (a dropped item's is its name).
                Entity entity = words.length < 2 ? null : entity(host, words[1]);
                if (host.dist() != Dist.CLIENT || !ModList.get().isLoaded("jade")) out.println("no Jade: it runs on a client (--client) with the jade stand-in");
                else if (entity == null) out.println("no such entity");
                else snownee.jade.impl.WailaClientRegistration.INSTANCE.tooltip(entity).forEach(line -> out.println("[jade] " + line.getString()));
            }
            case "jei" -> {
                // jei: the categories, recipes and info pages JEI shows.
                if (host.dist() != Dist.CLIENT || !ModList.get().isLoaded("jei")) out.println("no JEI: it runs on a client (--client) with the jei stand-in");
                else mezz.jei.library.load.PluginLoader.INSTANCE.lines().forEach(line -> out.println("[jei] " + line));
            }
            case "drop" -> {
                // drop: the held stack falls at the player's feet as an item entity.
                ItemStack held = host.player().getItemInHand(InteractionHand.MAIN_HAND);
                var item = host.player().drop(held.copy(), false);
                host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                out.println(item == null ? "nothing in hand" : "dropped " + item.getItem() + " #" + item.getId());
            }
            case "relog" -> {
                // relog: the player's curios are saved and loaded again, as when it leaves and rejoins.
                CuriosApi.reload(host.player());
                out.println("curios reloaded");
            }
            case "mods" -> out.println("mods: " + String.join(", ", ModList.get().ids().stream().sorted().toList()));
            case "command" ->
                    out.println("not yet: no job in the build needs '" + words[0] + "'");
            case "bauble" -> bauble(host, words);
            case "store" -> store(host, words);
            case "affix" -> affix(host, words);
            case "rune", "foil" -> rune(host, words);
            case "ultimine" -> ultimine(host, words);
            case "glide" -> {
                // glide: the jump key in the air; the server starts the glide, or stops it when it can't start.
                if (!host.player().tryToStartFallFlying()) host.player().stopFallFlying();
                out.println(host.player().isFallFlying() ? "gliding" : "cannot glide");
            }
            case "attribute" -> {
                // attribute <id> <base>: sets the player's base value of that attribute.
                var instance = words.length < 3 ? null : BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(words[1]))
                        .map(host.player()::getAttribute).orElse(null);
                if (instance == null) out.println("usage: attribute <id the player has> <base value>");
                else {
                    instance.setBaseValue(Double.parseDouble(words[2]));
                    out.println(attribute(instance));
                }
            }
            default -> out.println("unknown action: " + words[0]);
        }
        NetworkRegistry.awaitClient();
        if (minecraft != null) menuScreen(host);
        messages(host);
    }

    /** Prints, then forgets, the chat messages the player was sent. */
    private static void messages(Host host) {
        for (String delivery : NetworkRegistry.drainDelivered()) host.out().println("[network] " + delivery);
        for (var message : host.player().receivedMessages()) host.out().println("[chat] " + message.getString());
        host.player().receivedMessages().clear();
        for (var message : host.player().receivedOverlayMessages()) host.out().println("[action bar] " + message.getString());
        host.player().receivedOverlayMessages().clear();
        if (minecraft != null) clientMessages(host.out());
    }

    private static void state(Host host) {
        PrintStream out = host.out();
        for (Entity entity : host.server().overworld().getAllEntities()) {
            if (!(entity instanceof LivingEntity living)) continue;
            out.println(label(living) + ": health " + living.getHealth() + "/" + living.getMaxHealth() + ", absorption " + living.getAbsorptionAmount());
            if (living instanceof net.minecraft.world.entity.Mob mob) out.println("  target: " + target(mob));
            if (living instanceof EntityMaid maid) out.println("  owner: " + maid.getOwnerUUID() + ", baubles: " + baubles(maid) + ", phase: " + maidPhase(maid));
            if (living instanceof EntityMaid maid) maidCurios(host, maid);
            out.println("  effects: " + (living.getActiveEffects().isEmpty() ? "none"
                    : living.getActiveEffects().stream().map(Object::toString).collect(Collectors.joining(", "))));
            out.println("  attributes: " + living.getAttributes().getInstances().stream()
                    .map(StandInLauncher::attribute).collect(Collectors.joining(", ")));
            if (living instanceof Player player) {
                List<String> items = new ArrayList<>();
                for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                    ItemStack stack = player.getInventory().getItem(slot);
                    if (!stack.isEmpty()) items.add(slot + ": " + stack + stored(host, stack));
                }
                out.println("  inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
                out.println("  curios: " + curios(player));
                out.println("  food: " + player.getFoodData().getFoodLevel() + ", saturation " + player.getFoodData().getSaturationLevel()
                        + ", exhaustion " + player.getFoodData().getExhaustionLevel());
                out.println("  experience level: " + player.experienceLevel);
                out.println("  fallFlying: " + player.isFallFlying() + ", motion " + player.getDeltaMovement() + ", at " + player.position() + ", speed " + player.getSpeed());
            }
        }
        if (minecraft != null) NetworkRegistry.runOnClient(() -> out.println("client player: speed " + minecraft.player.getSpeed()));
    }

    /**
     * craft <item id|->…: opens a crafting table, fills its 3x3 grid row by row with one of each item from the inventory ("-"
     * leaves a cell empty), clicks the result slot and puts what it took into the inventory, then closes the table, which
     * gives back what the ingredients leave; with no result the items go back.
     */
    private static void craft(Host host, String[] words) {
        Player player = host.player();
        var menu = new net.minecraft.world.inventory.CraftingMenu(1, player.getInventory());
        player.containerMenu = menu;
        fill(player, menu, words, 1, 9);
        takeResult(host, menu, 0, "crafted");
    }

    /** Fills the menu's slots from first on with one of each item words[1…] names ("-" or a missing word leaves the slot empty). */
    private static void fill(Player player, AbstractContainerMenu menu, String[] words, int first, int count) {
        for (int i = 0; i < count; i++) {
            String id = i + 1 < words.length ? words[i + 1] : "-";
            ItemStack taken = id.equals("-") ? ItemStack.EMPTY : take(player, id);
            if (!taken.isEmpty()) menu.getSlot(first + i).set(taken);
        }
    }

    /** Clicks the result slot and puts what it gave into the inventory (printed as "<verb> <stack>"; "no recipe" if it shows
     *  nothing), then closes the menu, which gives back what is left. */
    private static void takeResult(Host host, AbstractContainerMenu menu, int result, String verb) {
        Player player = host.player();
        ItemStack shown = menu.getSlot(result).getItem().copy();
        if (shown.isEmpty()) host.out().println("no recipe");
        else {
            menu.clicked(result, 0, ClickType.PICKUP, player);
            ItemStack taken = menu.getCarried();
            menu.setCarried(ItemStack.EMPTY);
            host.out().println(taken.isEmpty() ? "not taken: " + shown : verb + " " + taken);
            player.getInventory().add(taken);
        }
        player.closeContainer();
    }

    /** "player" or a living entity's number, as state prints them. */
    private static LivingEntity living(Host host, String name) {
        if (name.equals("player")) return host.player();
        return entity(host, name) instanceof LivingEntity living ? living : null;
    }

    /** The entity of that number ("#" optional); null when there is none or the name is not a number. */
    private static Entity entity(Host host, String name) {
        try {
            return host.server().overworld().getEntity(Integer.parseInt(name.replace("#", "")));
        } catch (NumberFormatException notNumber) {
            return null;
        }
    }

    /** The open menu's slots that hold something, and the carried stack. */
    private static void screen(Host host) {
        AbstractContainerMenu menu = host.player().containerMenu;
        if (menu == host.player().inventoryMenu) {
            host.out().println("no screen open");
            return;
        }
        host.out().println("screen " + BuiltInRegistries.MENU.getKey(menu.getType()) + " (" + menu.getClass().getSimpleName() + ")");
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            if (!stack.isEmpty()) host.out().println("  slot " + i + ": " + stack + " \"" + stack.getHoverName().getString() + "\"");
        }
        if (!menu.getCarried().isEmpty()) host.out().println("  carried: " + menu.getCarried());
        if (menu instanceof net.minecraft.world.inventory.AnvilMenu anvil) host.out().println("  cost: " + anvil.getCost() + " levels");
    }

    /** An item by id, "minecraft:" assumed; EMPTY when no such item is registered. */
    private static ItemStack stack(String id, int count) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? ItemStack.EMPTY
                : BuiltInRegistries.ITEM.getOptional(location).map(item -> new ItemStack(item, count)).orElse(ItemStack.EMPTY);
    }

    private static String attribute(AttributeInstance instance) {
        String modifiers = instance.getModifiers().isEmpty() ? "" : " " + instance.getModifiers();
        return instance.getAttribute().getRegisteredName() + "=" + instance.getValue() + modifiers;
    }

    // The client side (--client): the client, its key bindings and what it last showed.
    private static net.minecraft.client.Minecraft minecraft;
    private static final List<net.minecraft.client.KeyMapping> KEYS = new ArrayList<>();
    private static net.minecraft.network.chat.Component shownOverlay;

    /** Starts the client as the game does after mod loading: the client object and the key bindings. */
    private static void startClient(IEventBus modBus, PrintStream out) {
        NetworkRegistry.runOnClient(() -> minecraft = new net.minecraft.client.Minecraft());
        KEYS.addAll(modBus.post(new net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent()).mappings());
        out.println("key mappings: " + KEYS.size() + " registered");
        // The rest of the client's loading: tooltip components, entity renderers, menu screens, resources.
        TOOLTIP_FACTORIES.putAll(modBus.post(new net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent()).factories());
        var renderers = modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers()).providers();
        var dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.createRenderers(renderers);
        modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers(dispatcher.playerRenderers(), dispatcher.context()));
        MENU_SCREENS.putAll(modBus.post(new net.neoforged.neoforge.client.event.RegisterMenuScreensEvent()).screens());
        var listeners = modBus.post(new net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent()).listeners();
        NetworkRegistry.runOnClient(() -> listeners.forEach(listener -> listener.onResourceManagerReload(new net.minecraft.server.packs.resources.ResourceManager())));
        out.println("client loading: " + TOOLTIP_FACTORIES.size() + " tooltip component(s), " + renderers.size() + " entity renderer(s), "
                + MENU_SCREENS.size() + " menu screen(s), " + listeners.size() + " reload listener(s)");
    }

    /** The client joins the integrated server: its level and player mirror the server's. */
    private static void joinClient(MinecraftServer server, ServerPlayer player, PrintStream out) {
        NetworkRegistry.runOnClient(() -> {
            var level = new net.minecraft.client.multiplayer.ClientLevel(server.registryAccess());
            var local = new net.minecraft.client.player.LocalPlayer(minecraft, level, player.getScoreboardName());
            local.setId(player.getId());
            local.setUUID(player.getUUID());
            local.setPos(player.getX(), player.getY(), player.getZ());
            level.addEntity(local);
            minecraft.level = level;
            minecraft.player = local;
            minecraft.setConnection(new net.minecraft.client.multiplayer.ClientPacketListener(NetworkRegistry.clientConnection()));
            NetworkRegistry.setClientPlayer(local);
        });
        out.println("client player " + player.getScoreboardName() + " joined");
    }

    /** One client tick on the client thread: the tick events around the gui's and the particles' ticks. */
    private static void clientTick(ServerPlayer player) {
        NetworkRegistry.runOnClient(() -> {
            // What Curios has synced of the player's worn curios (the wings' glide is checked on the client).
            if (minecraft.player != null) syncWorn(player, minecraft.player);
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Pre());
            if (minecraft.level != null) minecraft.level.tickEntities();
            minecraft.gui.tick();
            if (!minecraft.isPaused()) minecraft.particleEngine.tick();
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
            // A frame is drawn after each tick, at its end.
            var frame = new net.minecraft.client.DeltaTracker(1.0F);
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderFrameEvent.Pre(frame));
            minecraft.levelRenderer.renderLevel(frame);
        });
    }

    /** key <mapping> [ticks]: holds a key binding (by name, or its last part) for that many ticks, then lets it go. */
    private static void key(Host host, String[] words) {
        // The mod's key bindings, then the game's own (key.use and the others in Options).
        List<net.minecraft.client.KeyMapping> keys = new ArrayList<>(KEYS);
        if (minecraft != null) {
            keys.addAll(List.of(minecraft.options.keyUse, minecraft.options.keyDrop, minecraft.options.keySwapOffhand, minecraft.options.keyJump));
            keys.addAll(List.of(minecraft.options.keyHotbarSlots));
        }
        net.minecraft.client.KeyMapping mapping = words.length < 2 ? null : keys.stream()
                .filter(key -> key.getName().equals(words[1]) || key.getName().endsWith("." + words[1])).findFirst().orElse(null);
        if (minecraft == null || mapping == null) {
            host.out().println("usage: key <mapping> [ticks|down|up] (with --client), one of " + keys.stream().map(net.minecraft.client.KeyMapping::getName).toList());
            return;
        }
        String how = words.length > 2 ? words[2] : "1";
        if (!how.equals("up")) press(host, mapping, true);
        if (how.matches("\\d+")) act(host, new String[] {"tick", how});
        if (!how.equals("down")) press(host, mapping, false);
        host.out().println("key " + mapping.getName() + (how.equals("down") ? " down" : how.equals("up") ? " up" : " held " + how + " tick(s)"));
    }

    /**
     * A key goes down or up: with a screen open it goes to the screen (NeoForge's screen events first), as in the game;
     * else the binding is held, and the use key uses the held item (and lets it go when released).
     */
    private static void press(Host host, net.minecraft.client.KeyMapping mapping, boolean down) {
        boolean[] inGame = new boolean[1];
        NetworkRegistry.runOnClient(() -> {
            inGame[0] = minecraft.screen == null;
            if (!inGame[0]) screenKey(mapping.getKey(), down);
            else mapping.setDown(down);
        });
        if (!inGame[0] || mapping != minecraft.options.keyUse) return;
        if (down) act(host, new String[] {"use"});
        else if (host.player().isUsingItem()) act(host, new String[] {"release"});
    }

    /** Prints the client's new action-bar text, then the particles and sounds it made. */
    private static void clientMessages(PrintStream out) {
        NetworkRegistry.runOnClient(() -> {
            var overlay = minecraft.gui.overlayMessage();
            if (overlay != null && overlay != shownOverlay) out.println("[client action bar] " + overlay.getString());
            shownOverlay = overlay;
            var particles = minecraft.particleEngine.made();
            if (!particles.isEmpty()) out.println("[client particles] " + particles.stream()
                    .collect(Collectors.groupingBy(particle -> particle.type, java.util.TreeMap::new, Collectors.counting())));
            particles.clear();
            if (minecraft.level != null) {
                for (String sound : minecraft.level.playedSounds()) out.println("[client sound] " + sound);
                minecraft.level.playedSounds().clear();
            }
        });
    }

    /**
     * cconfig opens the mod's config screen (the mods list's Config button); cscreen prints the open
     * screen's drawn text; cclick <x> <y> (or cclick <label>) clicks it; ctype <text> replaces the
     * focused box's text, as selecting all and typing does. Each prints the screen after.
     */
    private static void clientScreen(Host host, String[] words) {
        String rest = String.join(" ", Arrays.asList(words).subList(1, words.length));
        NetworkRegistry.runOnClient(() -> {
            var screen = minecraft == null ? null : minecraft.screen;
            switch (words[0]) {
                case "cconfig" -> host.container().getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class)
                        .ifPresentOrElse(factory -> minecraft.setScreen(factory.createScreen(host.container(), null)),
                                () -> host.out().println("no config screen registered"));
                case "cclick" -> {
                    if (screen == null) break;
                    if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+")) {
                        click(screen, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    } else {
                        screen.children().stream().filter(widget -> widget.getMessage().getString().equals(rest)).findFirst()
                                .ifPresentOrElse(widget -> click(screen, widget.getX() + widget.getWidth() / 2.0,
                                        widget.getY() + widget.getHeight() / 2.0), () -> host.out().println("no widget \"" + rest + "\""));
                    }
                }
                case "ctype" -> {
                    if (screen != null && screen.getFocused() instanceof net.minecraft.client.gui.components.MultiLineEditBox box) box.setValue(rest);
                    else if (screen != null) {
                        // Typed a character at a time, each through NeoForge's screen event first.
                        for (char c : rest.toCharArray())
                            if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.CharacterTyped.Pre(screen, c, 0)).isCanceled()) screen.charTyped(c, 0);
                    } else host.out().println("no text box is focused");
                }
                case "cscroll" -> {
                    // cscroll <amount> [x y]: the wheel at that place (default the screen's centre); negative scrolls down.
                    if (screen == null || words.length < 2) break;
                    double amount = Double.parseDouble(words[1]);
                    double x = words.length > 3 ? Double.parseDouble(words[2]) : screen.width / 2.0, y = words.length > 3 ? Double.parseDouble(words[3]) : screen.height / 2.0;
                    if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseScrolled.Pre(screen, x, y, 0, amount)).isCanceled())
                        screen.mouseScrolled(x, y, 0, amount);
                }
                case "cclose" -> {
                    // cclose: Escape on the open screen (its key events first, then the screen closes itself).
                    if (screen != null) screenKey(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(256), true);
                    if (minecraft.screen != null) screenKey(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(256), false);
                }
                case "cinventory" -> minecraft.setScreen(new net.minecraft.client.gui.screens.inventory.InventoryScreen(minecraft.player));
                case "hover" -> {
                    // hover <slot>: the mouse rests over that inventory slot of the open container screen.
                    if (screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> container && words.length > 1)
                        container.hover(new net.minecraft.world.inventory.Slot(host.player().getInventory(), Integer.parseInt(words[1]), 0, 0));
                    else host.out().println("usage: hover <slot>, with a container screen open (cinventory)");
                }
                default -> {}
            }
            printScreen(host.out());
        });
    }

    private static void printScreen(PrintStream out) {
        var screen = minecraft == null ? null : minecraft.screen;
        if (screen == null) {
            out.println("no client screen open");
            return;
        }
        out.println("client screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        var graphics = new net.minecraft.client.gui.GuiGraphics();
        // Drawn as the game draws a screen: NeoForge's Render.Pre (which may cancel it), the screen, Render.Post.
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.Render.Pre(screen, graphics, -1, -1, 0)).isCanceled())
            screen.render(graphics, -1, -1, 0);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.Render.Post(screen, graphics, -1, -1, 0));
        printText(out, graphics);
        // Items are drawn as icons: printed as their id in brackets.
        for (var item : graphics.items()) out.println("  " + item.x() + "," + item.y() + ": [" + item.item() + "]");
    }

    /** tooltip [slot]: the client builds the tooltip of the held stack (or that inventory slot), as hovering it does. */
    private static void tooltip(Host host, String[] words) {
        if (minecraft == null) {
            host.out().println("usage: tooltip [slot] (with --client)");
            return;
        }
        // The client holds the copy of the stack the server sent it.
        ItemStack stack = (words.length > 1 ? host.player().getInventory().getItem(Integer.parseInt(words[1]))
                : host.player().getMainHandItem()).copy();
        NetworkRegistry.runOnClient(() -> {
            var lines = stack.getTooltipLines(net.minecraft.world.item.Item.TooltipContext.EMPTY, minecraft.player, net.minecraft.world.item.TooltipFlag.NORMAL);
            host.out().println("tooltip of " + stack + ":");
            // A line's own colour, if it has one (else its first coloured piece's, as a name restyled piece by piece), is printed after it.
            for (var line : lines) {
                var color = line.getStyle().getColor() != null ? java.util.Optional.of(line.getStyle().getColor()) : line.visit((style, text) ->
                        text.isEmpty() ? java.util.Optional.<net.minecraft.network.chat.TextColor>empty() : java.util.Optional.ofNullable(style.getColor()), net.minecraft.network.chat.Style.EMPTY);
                host.out().println("  " + line.getString() + color.map(value -> String.format(" (#%06X)", value.getValue())).orElse(""));
            }
            // Then the rows the tooltip components add (RenderTooltipEvent.GatherComponents), drawn by their registered factories.
            List<com.mojang.datafixers.util.Either<net.minecraft.network.chat.FormattedText, net.minecraft.world.inventory.tooltip.TooltipComponent>> elements = new ArrayList<>();
            lines.forEach(line -> elements.add(com.mojang.datafixers.util.Either.left(line)));
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderTooltipEvent.GatherComponents(stack, elements));
            for (var element : elements) element.ifRight(component -> {
                var factory = TOOLTIP_FACTORIES.get(component.getClass());
                if (factory == null) return;
                var row = factory.apply(component);
                host.out().println("  [" + component.getClass().getSimpleName() + " " + row.getWidth(minecraft.font) + "x" + row.getHeight() + "]");
            });
        });
    }

    // The client's loading: tooltip component factories and the screens of menu types.
    private static final Map<Class<? extends net.minecraft.world.inventory.tooltip.TooltipComponent>, java.util.function.Function<net.minecraft.world.inventory.tooltip.TooltipComponent, net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent>> TOOLTIP_FACTORIES = new java.util.HashMap<>();
    private static final Map<net.minecraft.world.inventory.MenuType<?>, net.neoforged.neoforge.client.event.RegisterMenuScreensEvent.ScreenConstructor<?, ?>> MENU_SCREENS = new java.util.HashMap<>();

    /** A key going down or up on the open screen: NeoForge's Pre event, then the screen unless cancelled. */
    private static void screenKey(com.mojang.blaze3d.platform.InputConstants.Key key, boolean down) {
        var screen = minecraft.screen;
        if (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.MOUSE) {
            if (down && !NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(screen, -1, -1, key.getValue())).isCanceled())
                screen.mouseClicked(-1, -1, key.getValue());
            if (!down && !NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonReleased.Pre(screen, -1, -1, key.getValue())).isCanceled())
                screen.mouseReleased(-1, -1, key.getValue());
            return;
        }
        int code = key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM ? key.getValue() : -1;
        int scan = key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.SCANCODE ? key.getValue() : 0;
        if (down && !NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.KeyPressed.Pre(screen, code, scan, 0)).isCanceled())
            screen.keyPressed(code, scan, 0);
        if (!down) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.KeyReleased.Pre(screen, code, scan, 0));
    }

    /** A left click: pressed and released, each through NeoForge's screen event first. */
    private static void click(net.minecraft.client.gui.screens.Screen screen, double x, double y) {
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0)).isCanceled())
            screen.mouseClicked(x, y, 0);
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonReleased.Pre(screen, x, y, 0)).isCanceled())
            screen.mouseReleased(x, y, 0);
    }

    /** The client player's use of its copy of the server player's stack in that hand (the same hotbar slot). */
    private static void clientUse(Host host, InteractionHand hand) {
        ItemStack copy = host.player().getItemInHand(hand).copy();
        int selected = host.player().getInventory().selected;
        NetworkRegistry.runOnClient(() -> {
            minecraft.player.getInventory().selected = selected;
            minecraft.player.setItemInHand(hand, copy);
            copy.getItem().use(minecraft.level, minecraft.player, hand);
        });
    }

    /** The client is sent a new entity: a copy of the server's, with its id, UUID and place. */
    private static void mirror(Entity entity) {
        NetworkRegistry.runOnClient(() -> {
            Entity copy = entity.getType().create(minecraft.level);
            if (copy == null) return;
            copy.setId(entity.getId());
            copy.setUUID(entity.getUUID());
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
            minecraft.level.addEntity(copy);
        });
    }

    /** The client shows the server player's open menu in the screen registered for its type, and closes it with the menu. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void menuScreen(Host host) {
        AbstractContainerMenu menu = host.player().containerMenu;
        NetworkRegistry.runOnClient(() -> {
            var screen = minecraft.screen;
            boolean shown = screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?> access && access.getMenu() == menu;
            if (menu == host.player().inventoryMenu) {
                // A menu the server closed closes its screen; the client's own inventory screen stays.
                if (screen instanceof net.minecraft.client.gui.screens.inventory.MenuAccess<?> access && access.getMenu() != menu
                        && !(access.getMenu() instanceof net.minecraft.world.inventory.InventoryMenu)) minecraft.setScreen(null);
                return;
            }
            var constructor = (net.neoforged.neoforge.client.event.RegisterMenuScreensEvent.ScreenConstructor) MENU_SCREENS.get(menu.getType());
            if (!shown && constructor != null) minecraft.setScreen((net.minecraft.client.gui.screens.Screen) constructor.create(menu, minecraft.player.getInventory(), host.player().menuTitle()));
        });
    }

    /** cgui: draws the in-game GUI's layers (NeoForge's RenderGuiLayerEvent.Post after each) and prints what was drawn. */
    private static void clientGui(Host host) {
        NetworkRegistry.runOnClient(() -> {
            var graphics = new net.minecraft.client.gui.GuiGraphics();
            for (ResourceLocation layer : List.of(net.neoforged.neoforge.client.gui.VanillaGuiLayers.CAMERA_OVERLAYS, net.neoforged.neoforge.client.gui.VanillaGuiLayers.OVERLAY_MESSAGE))
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiLayerEvent.Post(graphics, layer));
            host.out().println("client gui:");
            for (var fill : graphics.fills()) host.out().println(String.format("  fill %d,%d to %d,%d #%08X", fill.minX(), fill.minY(), fill.maxX(), fill.maxY(), fill.color()));
            printText(host.out(), graphics);
            // The last frame's fog, while a listener of the fog event sets it.
            var fog = minecraft.levelRenderer.fog();
            if (fog != null) host.out().println(String.format(java.util.Locale.ROOT, "  fog %.2f to %.2f", fog.getNearPlaneDistance(), fog.getFarPlaneDistance()));
        });
    }

    /** The text drawn on the graphics, a line each: "  x,y: text". */
    private static void printText(PrintStream out, net.minecraft.client.gui.GuiGraphics graphics) {
        for (var text : graphics.drawn()) out.println("  " + text.x() + "," + text.y() + ": " + text.text());
    }

    private StandInLauncher() {}

    // Used by the Far Reach part (the Tower of Babel).
    /** spawn minecraft:villager [profession] [level]: the villager's profession (none) and level (1 to 5, default 1). */
    private static void villager(net.minecraft.world.entity.npc.Villager villager, String[] words) {
        var profession = words.length < 3 ? null : BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.tryParse(words[2]));
        int level = words.length < 4 ? 1 : Math.max(1, Math.min(5, Integer.parseInt(words[3])));
        if (profession != null) villager.setVillagerData(new net.minecraft.world.entity.npc.VillagerData(profession, level));
    }

    /** trade <villager #>: the player starts trading (the merchant menu opens); prints each offer at its price now and its base price. */
    private static void trade(Host host, String[] words) {
        Entity entity = words.length < 2 ? null : entity(host, words[1]);
        if (!(entity instanceof net.minecraft.world.entity.npc.Villager villager)) {
            host.out().println("no such villager");
            return;
        }
        host.out().println("trade with #" + villager.getId() + ": " + villager.mobInteract(host.player(), InteractionHand.MAIN_HAND));
        var offers = villager.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            var offer = offers.get(i);
            host.out().println("  offer " + i + ": " + offer.getCostA() + " (base " + offer.getBaseCostA().getCount() + ")"
                    + (offer.getCostB().isEmpty() ? "" : " + " + offer.getCostB()) + " -> " + offer.getResult()
                    + ", uses " + offer.getUses() + "/" + offer.getMaxUses());
        }
    }

    /** The mob's target: none, the player or #id. */
    private static String target(net.minecraft.world.entity.Mob mob) {
        LivingEntity target = mob.getTarget();
        return target == null ? "none" : label(target);
    }

    /** An entity as state prints it: "player <name>" or "<type> #<id>". */
    private static String label(Entity entity) {
        return entity instanceof Player player ? "player " + player.getScoreboardName() : entity.getType() + " #" + entity.getId();
    }

    // Used by the Abyss part (craft, brew and smith).
    /** One item of that id out of the player's inventory; EMPTY when it holds none. */
    private static ItemStack take(Player player, String id) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ResourceLocation.parse(id))) {
                ItemStack taken = stack.copyWithCount(1);
                stack.shrink(1);
                return taken;
            }
        }
        return ItemStack.EMPTY;
    }

    /** smith <template id|-> <base id> <addition id>: a smithing table filled with one of each from the inventory;
     *  the result is taken, then the table closes and gives back what is left (or the items: "no recipe"). */
    private static void smith(Host host, String[] words) {
        Player player = host.player();
        var menu = new net.minecraft.world.inventory.SmithingMenu(1, player.getInventory());
        player.containerMenu = menu;
        fill(player, menu, words, 0, 3);
        takeResult(host, menu, 3, "smithed");
    }

    // Used by the Boundless part.
    private static net.minecraft.core.BlockPos blockPos(String[] words) {
        return new net.minecraft.core.BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** The player breaks the block at the position; prints the block and the items that dropped. */
    private static void breakBlock(Host host, net.minecraft.core.BlockPos pos) {
        var level = host.server().overworld();
        var block = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        var before = entities(level);
        host.out().println("broke " + block + ": " + host.player().gameMode.destroyBlock(pos));
        for (var item : drops(level, before)) host.out().println("dropped " + item.getItem());
    }

    /** The level's entities now, to find new drops after with drops(). */
    private static java.util.Set<Entity> entities(net.minecraft.server.level.ServerLevel level) {
        var entities = new java.util.HashSet<Entity>();
        level.getAllEntities().forEach(entities::add);
        return entities;
    }

    /** The item entities in the level that are not among before, in the level's order. */
    private static List<net.minecraft.world.entity.item.ItemEntity> drops(net.minecraft.server.level.ServerLevel level, java.util.Set<Entity> before) {
        List<net.minecraft.world.entity.item.ItemEntity> drops = new ArrayList<>();
        for (Entity entity : level.getAllEntities())
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity item && !before.contains(entity)) drops.add(item);
        return drops;
    }

    /** enchant <enchantment id> <level>: puts that enchantment level on the held item. */
    private static void enchant(Host host, String[] words) {
        ItemStack held = host.player().getItemInHand(InteractionHand.MAIN_HAND);
        var enchantment = words.length < 3 ? null : host.server().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceLocation.parse(words[1])).orElse(null);
        if (held.isEmpty() || enchantment == null) {
            host.out().println("usage: enchant <enchantment id> <level>, holding the item");
            return;
        }
        var enchantments = new net.minecraft.world.item.enchantment.ItemEnchantments.Mutable(net.minecraft.world.item.enchantment.EnchantmentHelper.getEnchantmentsForCrafting(held));
        enchantments.set(enchantment, Integer.parseInt(words[2]));
        net.minecraft.world.item.enchantment.EnchantmentHelper.setEnchantments(held, enchantments.toImmutable());
        host.out().println("enchanted " + held);
    }

    // Used by the Flourishing part (growth).
    /** block <x> <y> <z> <id> sets a block; blockinfo <x> <y> <z> prints it (a crop's age, a sapling's stage). */
    private static void block(Host host, String[] words) {
        if (words.length < 4) {
            host.out().println("usage: " + words[0] + " <x> <y> <z>" + (words[0].equals("block") ? " <block id>" : ""));
            return;
        }
        var level = host.server().overworld();
        var pos = blockPos(words);
        if (words[0].equals("block")) {
            var block = words.length < 5 ? null : BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(words[4])).orElse(null);
            if (block == null) host.out().println("no such block");
            else level.setBlock(pos, block.defaultBlockState(), 3);
        }
        var state = level.getBlockState(pos);
        String stage = state.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop ? ", age " + crop.getAge(state) + "/" + crop.getMaxAge()
                : state.getBlock() instanceof net.minecraft.world.level.block.SaplingBlock ? ", stage " + state.getValue(net.minecraft.world.level.block.SaplingBlock.STAGE) : "";
        host.out().println(pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + stage);
    }

    // Used by the compat part.
    /** Loads each stand-in mod not started without: the ModList knows it and its content is registered. */
    private static void loadStandInMods(PrintStream out) throws ClassNotFoundException {
        var mods = FMLLoader.standInMods();
        for (var mod : mods.entrySet()) {
            ModList.get().add(mod.getKey());
            if (mod.getValue() != null) Class.forName(mod.getValue(), true, StandInLauncher.class.getClassLoader());
        }
        out.println("stand-in mods: " + (mods.isEmpty() ? "none" : String.join(", ", mods.keySet())) + " loaded"
                + (FMLLoader.without().isEmpty() ? "" : " (without " + String.join(", ", FMLLoader.without()) + ")"));
    }

    /** Jade's client start: the mod's @WailaPlugin classes register their client parts. */
    private static void loadJade(List<Class<?>> classes, PrintStream out) throws Exception {
        if (!ModList.get().isLoaded("jade")) return;
        List<snownee.jade.api.IWailaPlugin> plugins = new ArrayList<>();
        eachAnnotated(classes, snownee.jade.api.WailaPlugin.class, snownee.jade.api.IWailaPlugin.class, plugins::add);
        snownee.jade.impl.WailaClientRegistration.INSTANCE.load(plugins);
        out.println("jade: " + plugins.size() + " plugin(s) loaded");
    }

    /** JEI's client start: the mod's @JeiPlugin classes register their categories, recipes and catalysts. */
    private static void loadJei(List<Class<?>> classes, PrintStream out) throws Exception {
        if (!ModList.get().isLoaded("jei")) return;
        List<mezz.jei.api.IModPlugin> plugins = new ArrayList<>();
        eachAnnotated(classes, mezz.jei.api.JeiPlugin.class, mezz.jei.api.IModPlugin.class, plugins::add);
        mezz.jei.library.load.PluginLoader.INSTANCE.load(plugins);
        out.println("jei: " + plugins.size() + " plugin(s) loaded");
    }

    // Used by the maid part.
    /** TLM's setup: each @LittleMaidExtension class of the mod binds its baubles. */
    private static void bindMaidBaubles(List<Class<?>> classes, PrintStream out) throws Exception {
        if (!ModList.get().isLoaded("touhou_little_maid")) return;
        int plugins = eachAnnotated(classes, com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension.class,
                com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid.class,
                maid -> maid.bindMaidBauble(new com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager()));
        out.println("maid extensions: " + plugins + " bound");
    }

    /** Makes each of the mod's classes carrying the annotation, as the other mod's loader does, and hands it on in turn; the count made. */
    private static <T> int eachAnnotated(List<Class<?>> classes, Class<? extends java.lang.annotation.Annotation> annotation, Class<T> type,
            java.util.function.Consumer<T> action) throws Exception {
        int count = 0;
        for (Class<?> candidate : classes) {
            if (!candidate.isAnnotationPresent(annotation)) continue;
            action.accept(type.cast(candidate.getConstructor().newInstance()));
            count++;
        }
        return count;
    }

    /** bauble <maid #> <slot> [item id|-]: puts the item (or nothing; without either, the held stack out of the hand, swapped with
     *  what the slot held) in that bauble slot of the maid, as her bauble page does. */
    private static void bauble(Host host, String[] words) {
        Entity entity = words.length < 3 ? null : entity(host, words[1]);
        int index = words.length < 3 || !words[2].matches("\\d+") ? -1 : Integer.parseInt(words[2]);
        if (!(entity instanceof EntityMaid maid) || index >= maid.getMaidBauble().getSlots() || index < 0) {
            host.out().println("usage: bauble <maid #> <slot 0-7> [item id|-], without an item holding the stack to put on");
            return;
        }
        var slot = new com.github.tartaricacid.touhoulittlemaid.inventory.container.backpack.BaubleContainer(maid).getSlot(index);
        boolean held = words.length < 4;
        ItemStack stack = held ? takeHeld(host) : words[3].equals("-") ? ItemStack.EMPTY : stack(words[3], 1);
        if (stack.isEmpty() && !held && !words[3].equals("-")) {
            host.out().println("no such item: " + words[3]);
            return;
        }
        boolean refused = !stack.isEmpty() && !slot.mayPlace(stack);
        if (held) host.player().setItemInHand(InteractionHand.MAIN_HAND, refused ? stack : slot.getItem());
        if (refused) {
            host.out().println("refused " + stack);
            return;
        }
        slot.set(stack);
        host.out().println("bauble " + words[2] + " of maid #" + maid.getId() + ": " + slot.getItem());
    }

    /** The held stack, taken out of the main hand as a player picks it up to move it into a slot (EMPTY if the hand is). */
    private static ItemStack takeHeld(Host host) {
        ItemStack held = host.player().getMainHandItem();
        host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return held;
    }

    /** Each aspect's phase of the maid as this mod answers it (its integration.MaidIntegration.phase), read by name: the host builds before the mod. */
    private static String maidPhase(EntityMaid maid) {
        try {
            Class<?> aspect = Class.forName("com.raltetra.TravailAspect");
            var phase = Class.forName("com.raltetra.integration.MaidIntegration").getMethod("phase", LivingEntity.class, aspect);
            List<String> phases = new ArrayList<>();
            for (Object value : aspect.getEnumConstants()) phases.add(value + " " + phase.invoke(null, maid, value));
            return String.join(", ", phases);
        } catch (ReflectiveOperationException missing) {
            return "unknown (" + missing + ")";
        }
    }

    private static String baubles(EntityMaid maid) {
        List<String> worn = new ArrayList<>();
        for (int i = 0; i < maid.getMaidBauble().getSlots(); i++)
            if (!maid.getMaidBauble().getStackInSlot(i).isEmpty()) worn.add(i + ": " + maid.getMaidBauble().getStackInSlot(i));
        return worn.isEmpty() ? "none" : String.join(", ", worn);
    }

    /** equip <curio slot> [item id] [maid <#>]: the item (without one, the held stack out of the hand) goes into the first free slot
     *  of that type of the player (or of that maid). */
    private static void equip(Host host, String[] words) {
        int maid = Arrays.asList(words).indexOf("maid");
        LivingEntity wearer = maid < 0 ? host.player() : maid + 1 < words.length && entity(host, words[maid + 1]) instanceof EntityMaid target ? target : null;
        String[] args = maid < 0 ? words : Arrays.copyOf(words, maid);
        ItemStack stack = wearer == null || args.length < 2 ? ItemStack.EMPTY : args.length < 3 ? takeHeld(host) : stack(args[2], 1);
        String slot = stack.isEmpty() ? "" : args[1] + (maid < 0 ? "" : " of maid #" + wearer.getId());
        if (stack.isEmpty()) host.out().println("usage: equip <curio slot> [item] [maid <#>], without an item holding the stack to wear");
        else if (CuriosApi.equip(wearer, args[1], stack)) host.out().println("equipped " + stack + " in " + slot);
        else {
            host.out().println("cannot equip " + stack + " in " + slot);
            if (args.length < 3) host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        }
    }

    /** The wearer's worn curios, as state prints them: "<slot type>/<index>: <stack>", or none. */
    private static String curios(LivingEntity wearer) {
        return CuriosApi.equipped(wearer).isEmpty() ? "none" : CuriosApi.equipped(wearer).stream()
                .map(result -> result.slotContext().identifier() + "/" + result.slotContext().index() + ": " + result.stack())
                .collect(Collectors.joining(", "));
    }

    /** state's line of a maid's curios, her count of generic curio slots and her backpack. */
    private static void maidCurios(Host host, EntityMaid maid) {
        int slots = CuriosApi.getCuriosInventory(maid).flatMap(inventory -> inventory.getStacksHandler("curio"))
                .map(handler -> handler.getSlots()).orElse(0);
        List<String> backpack = new ArrayList<>();
        for (int i = 0; i < maid.getMaidInv().getSlots(); i++)
            if (!maid.getMaidInv().getStackInSlot(i).isEmpty()) backpack.add(i + ": " + maid.getMaidInv().getStackInSlot(i));
        host.out().println("  curios: " + curios(maid) + " (" + slots + " curio slots), backpack: " + (backpack.isEmpty() ? "empty" : String.join(", ", backpack)));
    }

    // Used by the Deep Valley part (the tremor).
    /** useon <x> <y> <z>: the player uses the held item on the block's top face (NeoForge's RightClickBlock; the stand-in's blocks and items do nothing more);
     *  prints the result, the block there afterwards and where each dropped item landed. */
    private static void useOn(Host host, net.minecraft.core.BlockPos pos) {
        var level = host.server().overworld();
        var before = entities(level);
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(
                host.player(), InteractionHand.MAIN_HAND, pos, net.minecraft.core.Direction.UP));
        host.out().println("used on " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + (event.isCanceled() ? event.getCancellationResult() : "PASS")
                + ", now " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
        for (var item : drops(level, before)) host.out().println("dropped " + item.getItem() + " at " + item.position());
    }

    // Used by the Quark and FTB Ultimine parts.
    /** rune <slot> <colour>: Quark's rune recipe on the slot's item (none without Quark); foil <slot>: whether the item is drawn shining. */
    private static void rune(Host host, String[] words) {
        var inventory = host.player().getInventory();
        int slot = Integer.parseInt(words[1]);
        if (words[0].equals("rune")) {
            ItemStack result = !ModList.get().isLoaded("quark") ? ItemStack.EMPTY : org.violetmoon.quark.content.tools.module.ColorRunesModule
                    .withRune(inventory.getItem(slot), org.violetmoon.quark.content.tools.base.RuneColor.valueOf(words[2].toUpperCase(java.util.Locale.ROOT)));
            if (!result.isEmpty()) inventory.setItem(slot, result);
            host.out().println(result.isEmpty() ? "no rune recipe for " + inventory.getItem(slot) : "rune applied: " + result);
        } else host.out().println("foil of " + inventory.getItem(slot) + ": " + inventory.getItem(slot).hasFoil());
    }

    /** ultimine on|off: the player holds or lets go of FTB Ultimine's key (its key packet on the server). */
    private static void ultimine(Host host, String[] words) {
        if (!ModList.get().isLoaded("ftbultimine")) host.out().println("no such mod: ftbultimine");
        else {
            dev.ftb.mods.ftbultimine.FTBUltimine.getInstance().setKeyPressed(host.player(), words[1].equals("on"));
            host.out().println("ultimine key " + words[1]);
        }
    }

    // Used by the Perfect Fluid copies of storage items.
    /** store <item id>: one of that item from the inventory goes into the held storage item: the storage of an opened backpack or of a
     *  used disk, or the inventory component of an AE2 item cell or a matter ball. */
    private static void store(Host host, String[] words) {
        ItemStack held = host.player().getMainHandItem();
        ItemStack item = words.length < 2 ? ItemStack.EMPTY : take(host.player(), words[1]);
        var level = host.server().overworld();
        if (item.isEmpty()) {
            host.out().println("usage: store <item id>, holding an opened backpack, a used disk, an item cell or a matter ball, with the item in the inventory");
            return;
        }
        if (ModList.get().isLoaded("sophisticatedbackpacks") && held.has(net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents.STORAGE_UUID)) {
            var storage = net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage.get(level);
            var inventory = storage.getBackpackContents(held.get(net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents.STORAGE_UUID)).orElseThrow().getCompound("inventory");
            var items = inventory.getList("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);
            items.add(item.save(host.server().registryAccess()));
            inventory.put("Items", items);
            storage.setDirty();
        } else if (ModList.get().isLoaded("refinedstorage") && held.has(com.refinedmods.refinedstorage.common.content.DataComponents.STORAGE_REFERENCE)) {
            var repository = com.refinedmods.refinedstorage.common.api.RefinedStorageApi.INSTANCE.getStorageRepository(level);
            var id = held.get(com.refinedmods.refinedstorage.common.content.DataComponents.STORAGE_REFERENCE);
            var storage = repository.get(id).orElseThrow();
            var codec = storage.getType().getMapCodec(repository::markAsChanged).codec();
            var data = (net.minecraft.nbt.CompoundTag) codec.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, storage).getOrThrow();
            var resources = data.getList("resources", net.minecraft.nbt.Tag.TAG_COMPOUND);
            var entry = new net.minecraft.nbt.CompoundTag();
            entry.put("resource", com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs.ITEM_CODEC.encodeStart(net.minecraft.nbt.NbtOps.INSTANCE,
                    com.refinedmods.refinedstorage.common.support.resource.ItemResource.ofItemStack(item)).getOrThrow());
            entry.putLong("amount", item.getCount());
            resources.add(entry);
            data.put("resources", resources);
            repository.set(id, codec.parse(net.minecraft.nbt.NbtOps.INSTANCE, (net.minecraft.nbt.Tag) data).getOrThrow());
        } else if (ModList.get().isLoaded("ae2") && held.getItem() instanceof appeng.items.storage.BasicStorageCell cell && cell.getKeyType() == appeng.api.stacks.AEKeyType.items()) {
            var stacks = new ArrayList<>(held.getOrDefault(appeng.core.definitions.AEComponents.STORAGE_CELL_INV, List.of()));
            stacks.add(new appeng.api.stacks.GenericStack(appeng.api.stacks.AEItemKey.of(item), item.getCount()));
            held.set(appeng.core.definitions.AEComponents.STORAGE_CELL_INV, stacks);
        } else if (ModList.get().isLoaded("beyonddimensions") && held.is(com.wintercogs.beyonddimensions.registry.ItemRegister.MATTER_COMPRESS_BALL)) {
            var slots = new ArrayList<>(held.getOrDefault(com.wintercogs.beyonddimensions.registry.DataComponentRegister.ISTACK_SLOTS, List.of()));
            slots.add(new com.wintercogs.beyonddimensions.api.storage.key.KeyAmount(new com.wintercogs.beyonddimensions.api.storage.key.impl.ItemStackKey(item), item.getCount()));
            held.set(com.wintercogs.beyonddimensions.registry.DataComponentRegister.ISTACK_SLOTS, slots);
        } else {
            host.player().getInventory().add(item);
            host.out().println("cannot store in " + held + ": not an opened backpack, a used disk, an item cell or a matter ball");
            return;
        }
        host.out().println("stored " + item + " in " + held + stored(host, held));
    }

    /** What the storage of a backpack or a disk holds, as state prints it after the stack (" holding [...]"); "" for any other stack. */
    private static String stored(Host host, ItemStack stack) {
        var level = host.server().overworld();
        List<ItemStack> held = new ArrayList<>();
        if (ModList.get().isLoaded("sophisticatedbackpacks") && stack.has(net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents.STORAGE_UUID)) {
            var contents = net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage.get(level)
                    .getBackpackContents(stack.get(net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents.STORAGE_UUID));
            if (contents.isEmpty()) return " holding no storage";
            for (var item : contents.get().getCompound("inventory").getList("Items", net.minecraft.nbt.Tag.TAG_COMPOUND))
                held.add(ItemStack.parseOptional(host.server().registryAccess(), (net.minecraft.nbt.CompoundTag) item));
        } else if (ModList.get().isLoaded("refinedstorage") && stack.has(com.refinedmods.refinedstorage.common.content.DataComponents.STORAGE_REFERENCE)) {
            var repository = com.refinedmods.refinedstorage.common.api.RefinedStorageApi.INSTANCE.getStorageRepository(level);
            var storage = repository.get(stack.get(com.refinedmods.refinedstorage.common.content.DataComponents.STORAGE_REFERENCE)).orElse(null);
            if (storage == null) return " holding no storage";
            var data = (net.minecraft.nbt.CompoundTag) storage.getType().getMapCodec(repository::markAsChanged).codec().encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, storage).getOrThrow();
            for (var entry : data.getList("resources", net.minecraft.nbt.Tag.TAG_COMPOUND))
                held.add(com.refinedmods.refinedstorage.common.support.resource.ResourceCodecs.ITEM_CODEC.parse(net.minecraft.nbt.NbtOps.INSTANCE,
                        ((net.minecraft.nbt.CompoundTag) entry).get("resource")).getOrThrow().toItemStack().copyWithCount((int) ((net.minecraft.nbt.CompoundTag) entry).getLong("amount")));
        } else return "";
        return " holding " + held;
    }

    // Used by the Apotheosis part.
    /** affix <rarity id> <affix id>…: the held item gets those Apotheosis affixes and that rarity (its apotheosis:affixes and apotheosis:rarity components). */
    private static void affix(Host host, String[] words) {
        ItemStack held = host.player().getMainHandItem();
        if (!ModList.get().isLoaded("apotheosis")) host.out().println("no such mod: apotheosis");
        else if (held.isEmpty() || words.length < 3) host.out().println("usage: affix <rarity id> <affix id>..., holding the item");
        else {
            held.set(dev.shadowsoffire.apotheosis.affix.AffixHelper.RARITY, ResourceLocation.parse(words[1]));
            held.set(dev.shadowsoffire.apotheosis.affix.AffixHelper.AFFIXES, Arrays.stream(words, 2, words.length).map(ResourceLocation::parse).toList());
            host.out().println("affixed " + held);
        }
    }

    // Used by the Icarus wing layer.

    /** render <entity #|player> (with --client): the client draws its copy of that entity as a frame does, and prints what was drawn. */
    private static void render(Host host, String[] words) {
        Entity entity = words.length < 2 ? null : words[1].equals("player") ? host.player() : entity(host, words[1]);
        if (minecraft == null || entity == null) {
            host.out().println("usage: render <entity #|player> (with --client)");
            return;
        }
        List<String> drawn = new ArrayList<>();
        NetworkRegistry.runOnClient(() -> {
            Entity copy = minecraft.level.getEntity(entity.getId());
            if (copy == null) return;
            syncWorn(entity, copy);
            var buffers = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
            minecraft.getEntityRenderDispatcher().render(copy, copy.getX(), copy.getY(), copy.getZ(), copy.getYRot(), 1.0F,
                    new com.mojang.blaze3d.vertex.PoseStack(), buffers, 0xF000F0);
            drawn.addAll(buffers.drawn());
        });
        host.out().println("render #" + entity.getId() + ": " + (drawn.isEmpty() ? "nothing drawn" : drawn.size() + " model(s)"));
        drawn.forEach(line -> host.out().println("  drawn " + line));
    }

    /** What the game keeps in sync on a tracked entity (its invisibility flag, its syncable attributes, and through Curios its worn curios) onto the client's copy. */
    private static void syncWorn(Entity entity, Entity copy) {
        copy.setInvisible(entity.isInvisible());
        if (!(entity instanceof LivingEntity wearer) || !(copy instanceof LivingEntity mirror)) return;
        for (AttributeInstance synced : mirror.getAttributes().getInstances()) {
            AttributeInstance from = wearer.getAttribute(synced.getAttribute());
            if (from != null && synced.getAttribute().value().isClientSyncable()) synced.replaceFrom(from);
        }
        var to = CuriosApi.getCuriosInventory(mirror).orElseThrow();
        CuriosApi.getCuriosInventory(wearer).orElseThrow().getCurios().forEach((id, from) -> to.getStacksHandler(id).ifPresent(handler -> {
            for (int i = 0; i < Math.min(from.getSlots(), handler.getSlots()); i++) {
                handler.getStacks().setStackInSlot(i, from.getStacks().getStackInSlot(i).copy());
                handler.getCosmeticStacks().setStackInSlot(i, from.getCosmeticStacks().getStackInSlot(i).copy());
                handler.getRenders().set(i, from.getRenders().get(i));
            }
        }));
    }
}
