// Stand-in for Fabric Loader and the Minecraft client: loads a mod jar and plays it by typed console lines.
package standin.fabric;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9779;

/**
 * Loads a mod jar the way Fabric Loader would, then plays it from typed lines that stand for
 * commands, server packets, HUD frames, and joining or leaving a world.
 */
public class StandInClient implements FabricClientCommandSource {
    private static final Pattern FIELD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final PrintStream out;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    public StandInClient(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInClient client = new StandInClient(System.out);
        client.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInClient.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            client.run(line);
        }
    }

    /** Fabric Loader's part: reads fabric.mod.json, runs the main then the client entrypoints, then registers the commands. */
    public void load(ClassLoader mod) throws Exception {
        JsonObject entrypoints;
        try (Reader json = new InputStreamReader(mod.getResourceAsStream("fabric.mod.json"), UTF_8)) {
            entrypoints = JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (String kind : new String[] {"main", "client"}) {
            // A mod without a main or client array fails here, unlike Fabric Loader, which allows
            // either one to be absent.
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                Object entrypoint = mod.loadClass(name.getAsString()).getDeclaredConstructor().newInstance();
                if (entrypoint instanceof ModInitializer main) {
                    main.onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
                out.println("Ran " + kind + " entrypoint " + name.getAsString());
            }
        }
        // Commands register once, right after the entrypoints, unlike Fabric, which fires this
        // event when the client joins a world.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            // The registry access argument is null here, where Fabric passes a real one.
            callback.register(dispatcher, null);
        }
    }

    public void run(String line) {
        try {
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), this);
            } else if (line.startsWith("packet ")) {
                receive(line.substring(7));
            } else if (line.equals("render")) {
                class_310.method_1551().runTasks();
                for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) {
                    callback.onHudRender(new class_332(out), new class_9779() { });
                }
            } else if (line.equals("leave")) {
                class_310.method_1551().field_1724 = null;
            } else if (line.equals("join")) {
                class_310.method_1551().field_1724 = new Object();
            } else if (!line.isBlank()) {
                out.println("Unknown line; use /<command>, packet <id> <field>..., render, leave or join");
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    /** The server's part: each field is written as a string, then the payload's codec reads them back. */
    @SuppressWarnings("unchecked")
    private void receive(String packet) {
        List<String> fields = new ArrayList<>();
        Matcher matcher = FIELD.matcher(packet);
        while (matcher.find()) {
            fields.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        class_2960 id = class_2960.method_60654(fields.get(0));
        class_9139<? super class_9129, ? extends class_8710> codec = PayloadTypeRegistry.playS2C().codec(id);
        ClientPlayNetworking.PlayPayloadHandler<class_8710> receiver = (ClientPlayNetworking.PlayPayloadHandler<class_8710>) ClientPlayNetworking.receiver(id);
        if (codec == null || receiver == null) {
            out.println("No payload type or receiver for " + id + "; packet dropped");
            return;
        }
        class_9129 buf = new class_9129();
        for (String field : fields.subList(1, fields.size())) {
            class_9135.field_48554.encode(buf, field);
        }
        receiver.receive(codec.decode(buf), class_310::method_1551);
    }

    @Override
    public void sendFeedback(class_2561 message) {
        out.println(message.getString().replaceAll("§.", ""));
    }

    @Override
    public void sendError(class_2561 message) {
        out.println("Error: " + message.getString().replaceAll("§.", ""));
    }
}
