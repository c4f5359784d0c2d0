// Part of the stand-in Paper server (stubs/): a plugin's plugin.yml.
package standin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Commands map a name to its usage; permissions map a name to its default (true, false, op, not op). */
record PluginDescription(String getName, String getVersion, String main, List<String> softDepend,
                         Map<String, String> commands, Map<String, String> permissions) implements PluginMeta {

    static PluginDescription read(InputStream in) {
        Map<?, ?> yaml = new Yaml().load(in);
        return new PluginDescription(String.valueOf(yaml.get("name")), String.valueOf(yaml.get("version")),
                String.valueOf(yaml.get("main")),
                yaml.get("softdepend") instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(),
                children(yaml.get("commands"), "usage", null), children(yaml.get("permissions"), "default", "op"));
    }

    /** For each entry of a section, the named value of its own section, or the fallback. */
    private static Map<String, String> children(Object section, String key, String fallback) {
        Map<String, String> values = new LinkedHashMap<>();
        if (section instanceof Map<?, ?> map) {
            map.forEach((name, child) -> values.put(String.valueOf(name),
                    child instanceof Map<?, ?> properties && properties.get(key) != null
                            ? String.valueOf(properties.get(key)) : fallback));
        }
        return values;
    }
}
