// Stand-in for the university's finance web service, for development and tests.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * In-memory tables loaded from every *.xml file in the data folder (system property
 * standin.data, else stubs/server/data). Each file is <data> with one element per row:
 * element name = table, attributes = fields. Rows are live maps: handlers may change fields.
 */
public class Data {
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    static Data load() throws Exception {
        Data d = new Data();
        File dir = new File(System.getProperty("standin.data", "stubs/server/data"));
        File[] files = dir.listFiles((f, n) -> n.endsWith(".xml"));
        if (files == null) {
            System.err.println("standin: no data folder at " + dir.getAbsolutePath());
            return d;
        }
        Arrays.sort(files);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        for (File file : files) {
            Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
            for (Element e : FinanceService.children(root)) {
                Map<String, String> row = new LinkedHashMap<>();
                NamedNodeMap attrs = e.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++) {
                    row.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
                }
                d.add(e.getTagName(), row);
            }
        }
        return d;
    }

    /** The table's rows (a copy of the list; the row maps themselves are live). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = tables.get(table);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    /** Adds a copy of the row. */
    public synchronized void add(String table, Map<String, String> row) {
        tables.computeIfAbsent(table, k -> new ArrayList<>())
                .add(Collections.synchronizedMap(new LinkedHashMap<>(row)));
    }

    /** Removes every row equal to the given one. */
    public synchronized void remove(String table, Map<String, String> row) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows != null) rows.removeIf(r -> r.equals(row));
    }

    /** Rows whose fields equal the given values: find("user", "id", "s1001"); a missing field counts as "". */
    public synchronized List<Map<String, String>> find(String table, String... keyValuePairs) {
        if (keyValuePairs.length % 2 != 0) throw new IllegalArgumentException("find needs key/value pairs");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            boolean ok = true;
            for (int i = 0; i < keyValuePairs.length && ok; i += 2) {
                String v = r.get(keyValuePairs[i]);
                ok = (v == null ? "" : v).equals(keyValuePairs[i + 1]);
            }
            if (ok) found.add(r);
        }
        return found;
    }
}
