// Part of the Curios stand-in: reads the slot types mods define in data/<mod id>/curios/slots/*.json on the class path.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

final class DataSlots {
    static Map<String, Integer> load() {
        Map<String, Integer> slots = new LinkedHashMap<>();
        ClassLoader loader = DataSlots.class.getClassLoader();
        try {
            for (URL toml : java.util.Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
                while (modId.find()) {
                    String folder = "data/" + modId.group(1) + "/curios/slots/";
                    for (URL dir : java.util.Collections.list(loader.getResources(folder))) {
                        for (String file : files(dir, folder)) {
                            try (InputStream in = loader.getResourceAsStream(folder + file)) {
                                var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                                slots.put(file.substring(0, file.length() - 5), json.has("size") ? json.get("size").getAsInt() : 1);
                            }
                        }
                    }
                }
            }
        } catch (Exception failure) {
            throw new IllegalStateException("Cannot read the curios slot data", failure);
        }
        return slots;
    }

    private static List<String> files(URL dir, String folder) throws Exception {
        List<String> names = new ArrayList<>();
        if (dir.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) dir.openConnection()).getJarFile()) {
                jar.stream().map(entry -> entry.getName()).filter(name -> name.startsWith(folder) && name.endsWith(".json")
                        && name.indexOf('/', folder.length()) < 0).forEach(name -> names.add(name.substring(folder.length())));
            }
        } else {
            try (Stream<Path> paths = Files.list(Path.of(dir.toURI()))) {
                paths.map(path -> path.getFileName().toString()).filter(name -> name.endsWith(".json")).sorted().forEach(names::add);
            }
        }
        return names;
    }

    private DataSlots() {}
}
