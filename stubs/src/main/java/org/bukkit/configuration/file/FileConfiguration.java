// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file read into nested maps; a dotted path such as "Config.use_as_api" goes into them. */
public class FileConfiguration {
    private final File file;
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration(File file, InputStream defaults) {
        this.file = file;
        this.defaults = defaults == null ? new LinkedHashMap<>() : new Yaml().load(defaults);
        Map<String, Object> loaded = null;
        if (file.exists()) {
            try (Reader r = new FileReader(file)) {
                loaded = new Yaml().load(r);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        values = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object o : (List<?>) get(path)) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }

    /** Writes the values, and with copyDefaults the defaults that they lack. */
    public void save() {
        if (options.copyDefaults) {
            // Defaults are merged only by top-level key, so a section that is present gets none of
            // the default keys nested under it, whereas Bukkit's copyDefaults fills in every
            // missing nested path.
            defaults.forEach(values::putIfAbsent);
        }
        file.getParentFile().mkdirs();
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = new FileWriter(file)) {
            new Yaml(style).dump(values, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
