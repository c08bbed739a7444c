// Stands in for the app's backend REST server: HTTPS on loopback, state in memory seeded from data.json.
// It also stands in for the image server: any picture under /images/ is generated from its file name.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final String BASE = "/MobileAppsServicesProduction";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final long SHIPPING = 60000, CREDIT = 1, GIFT_CARD = 3, KHIPU = 4, QR = 5;
    private static final long PAID = 0, IN_PROCESS = 1, AWAITING_PAYMENT = 2, CANCELLED = 9;
    private static final Set<String> LOCKED = Set.of("id", "login", "email", "clienttypes", "tokenjwt",
            "tokenjwtexpiration", "googleid", "facebookid", "created", "active");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject db;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, String> deletionCodes = new HashMap<>();
    private final List<String> mails = new ArrayList<>();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private long seq = 10000;

    private record Reply(int code, String type, byte[] body) {}

    private record Session(long clientId, LocalDateTime expires) {}

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private BackendServer(int port) throws Exception {
        db = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.data", "stubs/backend/data.json")))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : db.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> list = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(x -> list.add(x.getAsJsonObject()));
            tables.put(e.getKey(), list);
        }
        Map<Long, JsonObject> brands = byId("brands");
        for (JsonObject p : objs("products")) {
            p.addProperty("Code", lng(p, "Id"));
            p.addProperty("BrandDescription", str(brands.get(lng(p, "BrandId")), "Description"));
            p.addProperty("PriceListId", 3);
            p.addProperty("FileExtension", "png");
        }
        for (JsonObject o : objs("orders")) fillOrder(o);
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/backend/localhost.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(BASE, this::handle);
        server.createContext("/images", this::image);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) throws Exception { return new BackendServer(port); }

    public int port() { return server.getAddress().getPort(); }

    /** The value App.webServices must hold. */
    public String url() { return "https://localhost:" + port() + BASE; }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    /** Messages the server "sent" by email (recovery passwords, account codes), as "email|text". */
    public synchronized List<String> mails() { return new ArrayList<>(mails); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.parseInt(System.getProperty("backend.port", "8443")));
        System.out.println("Servidor de prueba escuchando en " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath().substring(BASE.length()), body,
                    ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Fail f) {
            r = text(f.code, f.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            r = text(404, "Ruta incompleta.");
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "Error en el servidor: " + e);
        }
        send(ex, r);
    }

    /** Any picture under /images/ (the app's mixo_image_server): a generated PNG named after the file. */
    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        send(ex, ex.getRequestMethod().equals("GET") ? new Reply(200, "image/png", picture(name)) : text(405, "Solo GET."));
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        ex.getResponseBody().write(r.body());
        ex.close();
    }

    private synchronized Reply route(String method, String path, String body, String auth) throws IOException {
        String[] s = path.split("/");
        // Each segment is decoded apart, as a web server does, so an encoded "/" stays inside its segment.
        for (int i = 0; i < s.length; i++) s[i] = URLDecoder.decode(s[i].replace("+", "%2B"), StandardCharsets.UTF_8);
        if (s.length < 3) throw new Fail(404, "Ruta no encontrada.");
        if (s[1].equals("files")) return file(s);
        String key = (method + " " + s[2] + "/" + (s.length > 3 ? s[3] : "")).toLowerCase();
        String[] a = Arrays.copyOfRange(s, Math.min(4, s.length), s.length);
        switch (key) {
            case "get default/minversion":
                String min = System.getProperty("backend.minVersion", str(db, "minVersion"));
                return compareVersions(a[1], min) >= 0 ? json(200, true)
                        : text(426, "Debe actualizar la aplicación a la versión " + min + ".");
            case "post client/logintemp": return login(obj(body));
            case "post client/validateemail": return json(200, clientBy("email", string(body)) != null);
            case "post client/recover": return recover(string(body));
            case "post client/": return register(obj(body));
            case "get client/documenttype": return json(200, objs("documentTypes"));
            case "get classifier/cities": return json(200, objs("places"));
            case "get classifier/userguest": return json(200, objs("userGuests"));
            case "post product/catalogv2": return json(200, catalog());
            case "get product/productlistandguest": guest(a[4]); return json(200, page(byCatalog(a), a[3]));
            case "get product/searchbydescriptionandguest": guest(a[2]); return json(200, page(byText(a[0]), a[1]));
        }
        JsonObject me = signedIn(auth);
        switch (key) {
            case "post client/updateclient": return updateClient(me, obj(body));
            case "post client/validateaccount": return validateAccount(me, obj(body));
            case "delete client/deleteaccount": return deleteAccount(me, obj(body));
            case "get client/address": return json(200, addresses(me));
            case "post client/newaddress": return saveAddress(me, obj(body));
            case "delete client/deleteaddress":
                if (!objs("addresses").remove(find("addresses", x -> mine(me, x) && lng(x, "Id") == Long.parseLong(a[0]))))
                    throw new Fail(404, "Dirección no encontrada.");
                return json(200, true);
            case "get product/productlist": return json(200, page(byCatalog(a), a[3]));
            case "get product/searchbydescription": return json(200, page(byText(a[0]), a[1]));
            case "get product/banners": return json(200, objs("banners"));
            case "get product/search": return json(200, found(find("products", p -> lng(p, "Id") == Long.parseLong(a[0])
                    && lng(p, "CompanyId") == Long.parseLong(a[1])), "Producto no encontrado."));
            case "post order/": return postOrder(me, obj(body));
            case "get order/history":
                List<JsonObject> list = filter("orders", o -> owns(me, o));
                list.sort(Comparator.comparingLong(o -> -lng(o, "Id")));
                return json(200, list);
            case "delete order/deleteorder": return closeOrder(me, a[0], true);
            case "post order/cancelorder": return closeOrder(me, a[0], false);
            case "get order/giftcard":
                JsonObject card = found(giftCard(a[0]), "Tarjeta de regalo no encontrada.");
                if (dbl(card, "Amount") <= 0) throw new Fail(500, "La tarjeta de regalo no tiene saldo.");
                return json(200, card);
            case "post qraidisa/qrstatus": return qrStatus(me, obj(body));
            case "get classifier/deliverytype": return json(200, objs("deliveryTypes"));
            case "get classifier/offices": return json(200, filter("offices", o -> lng(o, "City") == lng(me, "City")));
            case "get classifier/orderstatus": return json(200, objs("orderStatus"));
        }
        if (method.equals("GET") && s[2].equalsIgnoreCase("order") && s.length == 4 && s[3].matches("\\d+"))
            return json(200, order(me, s[3]));
        throw new Fail(404, "Ruta no encontrada.");
    }

    // ---- accounts

    private Reply login(JsonObject in) {
        String user = str(in, "Username"), pass = str(in, "Password");
        long provider = lng(in, "ProviderType");
        JsonObject c = provider == 3 ? clientBy("googleid", googleAccount(pass)) : provider == 2 ? clientBy("facebookid", pass)
                : clientBy("email", user);
        if (c == null || pass == null || pass.isEmpty() || provider == 1 && !pass.equals(str(c, "Password")))
            throw new Fail(404, "Usuario o contraseña incorrectos.");
        String token = hex(16);
        LocalDateTime expires = LocalDateTime.now().plusMinutes(lng(db, "tokenMinutes"));
        sessions.put(token, new Session(lng(c, "Id"), expires));
        JsonObject out = c.deepCopy();
        out.remove("Password");
        out.addProperty("TokenJwt", token);
        out.addProperty("TokenJwtExpiration", DATE.format(expires));
        return json(200, out);
    }

    /** The account a Google id token (a JWT) names in its payload's "sub"; its signature would take Google's keys. */
    private static String googleAccount(String token) {
        try {
            return str(JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject(), "sub");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject signedIn(String auth) {
        Session session = auth == null || !auth.startsWith("Bearer ") ? null : sessions.get(auth.substring(7).trim());
        JsonObject c = session == null || LocalDateTime.now().isAfter(session.expires()) ? null
                : find("clients", x -> lng(x, "Id") == session.clientId());
        if (c == null) throw new Fail(401, "Sesión inválida o expirada.");
        return c;
    }

    private Reply recover(String email) {
        JsonObject c = found(clientBy("email", email), "No existe una cuenta registrada con ese correo.", 500);
        String temporary = hex(4);
        c.addProperty("Password", temporary);
        c.addProperty("PasswordChanged", false);
        mail(email, "Su contraseña temporal es " + temporary);
        return json(200, true);
    }

    private Reply register(JsonObject in) {
        String email = str(in, "Email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(500, "El correo no es válido.");
        if (clientBy("email", email) != null) throw new Fail(500, "El correo ya se encuentra registrado.");
        if (str(in, "Password") == null || str(in, "Password").isEmpty()) {
            if (str(in, "GoogleId") == null && str(in, "FacebookId") == null) throw new Fail(500, "La contraseña es requerida.");
        }
        JsonObject c = copy(in, Set.of("id", "clienttypes", "tokenjwt", "tokenjwtexpiration", "token"));
        long id = ++seq;
        c.addProperty("Id", id);
        c.addProperty("Login", email);
        c.addProperty("Active", true);
        c.addProperty("PasswordChanged", true);
        c.addProperty("Created", DATE.format(LocalDateTime.now()));
        JsonObject type = new JsonObject();
        type.addProperty("UserId", email);
        type.addProperty("TypeId", 3);
        type.addProperty("Description", "Normal");
        type.addProperty("HasCredit", false);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("ClientTypes", types);
        objs("clients").add(c);
        if (str(c, "Address") != null && !str(c, "Address").isEmpty()) {
            JsonObject address = new JsonObject();
            address.addProperty("Description", str(c, "Address"));
            address.addProperty("Reference", str(c, "Reference"));
            address.addProperty("Telephone", digits(str(c, "Telephone")));
            address.addProperty("Cellphone", digits(str(c, "CellPhone")));
            address.add("Latitude", get(c, "Latitude"));
            address.add("Longitude", get(c, "Longitude"));
            saveAddress(c, address);
        }
        return text(201, String.valueOf(id));
    }

    private Reply updateClient(JsonObject me, JsonObject in) {
        for (Map.Entry<String, JsonElement> e : in.entrySet())
            if (!LOCKED.contains(e.getKey().toLowerCase()) && !e.getValue().isJsonNull()
                    && !(e.getKey().equalsIgnoreCase("Password") && e.getValue().getAsString().isEmpty()))
                set(me, e.getKey(), e.getValue());
        return text(201, String.valueOf(lng(me, "Id")));
    }

    private Reply validateAccount(JsonObject me, JsonObject in) {
        if (!str(me, "Email").equalsIgnoreCase(str(in, "Email"))) throw new Fail(500, "El correo no corresponde a su cuenta.");
        String code = String.format("%04d", random.nextInt(10000));
        deletionCodes.put(lng(me, "Id"), code);
        mail(str(me, "Email"), "Su código de verificación es " + code);
        return json(200, true);
    }

    private Reply deleteAccount(JsonObject me, JsonObject in) {
        if (!str(me, "Email").equalsIgnoreCase(str(in, "Email"))) throw new Fail(500, "El correo no corresponde a su cuenta.");
        String code = deletionCodes.remove(lng(me, "Id"));
        if (code == null) throw new Fail(500, "Primero solicite el código de verificación.");
        if (!code.equals(str(in, "Code"))) throw new Fail(500, "El código no es válido.");
        objs("clients").remove(me);
        objs("addresses").removeIf(x -> mine(me, x));
        sessions.values().removeIf(v -> v.clientId() == lng(me, "Id"));
        return json(200, true);
    }

    /** With its cost each address carries the note the app shows and the next delivery date. */
    private List<JsonObject> addresses(JsonObject me) {
        List<JsonObject> list = filter("addresses", x -> mine(me, x));
        for (JsonObject a : list) {
            a.addProperty("Note", "El envío a esta dirección cuesta Bs _MONTO_ y se entrega el _FECHA_.");
            a.addProperty("DeliveryDate", DATE.format(LocalDateTime.now().plusDays(1).withNano(0)));
        }
        return list;
    }

    private Reply saveAddress(JsonObject me, JsonObject in) {
        JsonObject old = lng(in, "Id") > 0 ? find("addresses", x -> mine(me, x) && lng(x, "Id") == lng(in, "Id")) : null;
        JsonObject a = copy(in, Set.of());
        a.addProperty("Id", old != null ? lng(old, "Id") : ++seq);
        a.addProperty("Login", str(me, "Login"));
        if (dbl(a, "Cost") <= 0) a.addProperty("Cost", old != null ? dbl(old, "Cost") : dbl(db, "deliveryCost"));
        if (old == null) a.addProperty("IsMainAddress", filter("addresses", x -> mine(me, x)).isEmpty());
        List<JsonObject> all = objs("addresses");
        if (old != null) all.set(all.indexOf(old), a); else all.add(a);
        return text(201, String.valueOf(lng(a, "Id")));
    }

    // ---- catalog

    private List<JsonObject> catalog() {
        Map<Long, JsonObject> divisions = byId("divisions"), families = byId("families"), brands = byId("brands");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject p : objs("products")) {
            JsonObject row = rows.computeIfAbsent(lng(p, "DivisionId") + "/" + lng(p, "FamilyId") + "/" + lng(p, "BrandId"), k -> {
                JsonObject r = new JsonObject();
                r.addProperty("Id", rows.size() + 1);
                r.addProperty("DivisionId", lng(p, "DivisionId"));
                r.addProperty("DivisionDescripcion", str(divisions.get(lng(p, "DivisionId")), "Description"));
                r.addProperty("FamilyId", lng(p, "FamilyId"));
                r.addProperty("FamilyDescription", str(families.get(lng(p, "FamilyId")), "Description"));
                r.addProperty("BrandId", lng(p, "BrandId"));
                r.addProperty("BrandDescription", str(p, "BrandDescription"));
                r.addProperty("BrandOrder", lng(brands.get(lng(p, "BrandId")), "Order"));
                r.addProperty("FileExtension", "png");
                r.addProperty("ProductCount", 0);
                return r;
            });
            row.addProperty("ProductCount", lng(row, "ProductCount") + 1);
        }
        return new ArrayList<>(rows.values());
    }

    /** Segments division/family/brand, where 0 or null means any. */
    private List<JsonObject> byCatalog(String[] a) {
        String[] fields = {"DivisionId", "FamilyId", "BrandId"};
        return filter("products", p -> {
            for (int i = 0; i < 3; i++)
                if (a[i].matches("[1-9]\\d*") && lng(p, fields[i]) != Long.parseLong(a[i])) return false;
            return true;
        });
    }

    private List<JsonObject> byText(String text) {
        String t = text.trim().toLowerCase();
        return filter("products", p -> (str(p, "Name") + " " + str(p, "Description") + " " + str(p, "BrandDescription"))
                .toLowerCase().contains(t));
    }

    /** The offset is the page number, starting at 1. */
    private List<JsonObject> page(List<JsonObject> all, String offset) {
        int size = (int) lng(db, "pageSize"), from = Math.max(0, Integer.parseInt(offset) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private void guest(String userId) {
        found(find("userGuests", g -> userId.equals(str(g, "UserId"))), "Invitado no encontrado.");
    }

    // ---- orders

    private Reply postOrder(JsonObject me, JsonObject o) {
        List<String> unknown = new ArrayList<>();
        double sum = 0, paid = 0, gift = 0;
        JsonArray lines = arr(o, "CollectionDetailOrder"), payments = arr(o, "CollectionPaymentTypes");
        for (JsonElement e : lines) {
            JsonObject d = e.getAsJsonObject();
            if (lng(d, "ProductId") != SHIPPING && find("products", p -> lng(p, "Id") == lng(d, "ProductId")) == null)
                unknown.add(lng(d, "CompanyId") + "_" + (get(d, "Product") == null ? lng(d, "ProductId") : lng(get(d, "Product").getAsJsonObject(), "Code")));
            if (lng(d, "Quantity") <= 0) throw new Fail(500, "0|La cantidad de cada producto debe ser mayor a cero.");
            sum += dbl(d, "Total");
        }
        if (!unknown.isEmpty())
            throw new Fail(500, "0|Algunos productos ya no están disponibles y se quitarán de su pedido.|" + String.join(",", unknown));
        if (lines.isEmpty() || payments.isEmpty()) throw new Fail(500, "0|El pedido no tiene productos o forma de pago.");
        if (Math.abs(sum - dbl(o, "Total")) > 0.05) throw new Fail(500, "0|El total del pedido no coincide con sus productos.");
        String delivery = str(o, "DeliveryType"), office = str(o, "Office");
        boolean placeOk = "2".equals(delivery) ? find("addresses", x -> mine(me, x) && String.valueOf(lng(x, "Id")).equals(office)) != null
                : "3".equals(delivery) && find("offices", x -> lng(x, "City") == lng(me, "City") && String.valueOf(lng(x, "Id")).equals(office)) != null;
        if (!placeOk) throw new Fail(500, "0|La dirección u oficina de entrega no es válida.");
        JsonObject docType = found(find("documentTypes", x -> lng(x, "Code") == lng(o, "DocumentTypeId")), "0|Tipo de documento no válido.", 500);
        boolean credit = false;
        for (JsonElement e : arr(me, "ClientTypes")) credit |= bool(e.getAsJsonObject(), "HasCredit");
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            paid += dbl(p, "Amount");
            if (lng(p, "Id") == CREDIT && !credit) throw new Fail(500, "0|Su cuenta no tiene crédito habilitado.");
            if (lng(p, "Id") == GIFT_CARD) {
                JsonObject card = found(giftCard(str(p, "AdditionalData")), "0|Tarjeta de regalo no encontrada.", 500);
                if (dbl(p, "Amount") > dbl(card, "Amount") + 0.001) throw new Fail(500, "0|Saldo insuficiente en la tarjeta de regalo.");
                gift += dbl(p, "Amount");
            }
        }
        if (paid + 0.01 < dbl(o, "Total")) throw new Fail(500, "0|El pago no cubre el total del pedido.");
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            if (lng(p, "Id") != GIFT_CARD) continue;
            JsonObject card = giftCard(str(p, "AdditionalData"));
            card.addProperty("Amount", lng(card, "Type") == 1 ? 0 : round(dbl(card, "Amount") - dbl(p, "Amount")));
        }
        long first = lng(payments.get(0).getAsJsonObject(), "Id"), id = ++seq;
        boolean online = first == KHIPU || first == QR;
        String tx = online ? hex(6) : "", url = first == KHIPU ? url() + "/files/khipu/" + tx : first == QR ? url() + "/files/qr/" + tx + ".png" : "";
        LocalDateTime now = LocalDateTime.now().withNano(0);
        o.addProperty("Id", id);
        o.addProperty("Code", id);
        o.addProperty("UserId", str(me, "Login"));
        o.addProperty("CreateUserId", lng(me, "Id"));
        o.addProperty("CreateDate", DATE.format(now));
        o.addProperty("DeliveryDate", DATE.format(now.plusDays(1)));
        o.addProperty("StateIdc", online ? AWAITING_PAYMENT : IN_PROCESS);
        o.addProperty("TypeIdc", first == KHIPU ? 1 : 0);
        o.addProperty("DocumentTypeName", str(docType, "Description"));
        o.addProperty("KiphuIdTransaction", url);
        o.addProperty("IdTransactionServer", tx);
        if (gift > 0) o.addProperty("Total", Math.max(0.01, round(dbl(o, "Total") - gift)));
        objs("orders").add(o);
        // CheckOutActivity reads exactly three fields as a Khipu answer and four as a QR answer.
        return json(201, String.join("|", String.valueOf(id), DateTimeFormatter.ofPattern("dd/MM/yyyy").format(now.plusDays(1)), url, first == QR ? tx : ""));
    }

    private JsonObject order(JsonObject me, String id) {
        return found(find("orders", o -> owns(me, o) && lng(o, "Code") == Long.parseLong(id)), "Pedido no encontrado.");
    }

    /** Delete removes a pending order, cancel marks it cancelled; either gives gift card amounts back. */
    private Reply closeOrder(JsonObject me, String id, boolean delete) {
        JsonObject o = order(me, id);
        if (lng(o, "StateIdc") != IN_PROCESS && lng(o, "StateIdc") != AWAITING_PAYMENT)
            throw new Fail(500, "El pedido ya fue procesado y no puede modificarse.");
        for (JsonElement e : arr(o, "CollectionPaymentTypes")) {
            JsonObject p = e.getAsJsonObject(), card = lng(p, "Id") == GIFT_CARD ? giftCard(str(p, "AdditionalData")) : null;
            if (card != null) card.addProperty("Amount", round(dbl(card, "Amount") + dbl(p, "Amount")));
        }
        if (delete) objs("orders").remove(o); else o.addProperty("StateIdc", CANCELLED);
        return json(200, true);
    }

    /** StatusIdc: 1 not found, 2 paid, 3 cancelled, 4 awaiting payment. */
    private Reply qrStatus(JsonObject me, JsonObject in) {
        JsonObject o = find("orders", x -> owns(me, x) && lng(x, "Id") == lng(in, "IdOrder")
                && String.valueOf(str(in, "IdTransaction")).equals(str(x, "IdTransactionServer")));
        long state = o == null ? -1 : lng(o, "StateIdc");
        JsonObject out = new JsonObject();
        out.add("IdOrder", get(in, "IdOrder"));
        out.add("IdTransaction", get(in, "IdTransaction"));
        out.addProperty("StatusIdc", o == null ? 1 : state == AWAITING_PAYMENT ? 4 : state == CANCELLED ? 3 : 2);
        return json(200, out);
    }

    /** Seeded orders name only product and quantity per line: fill in the rest from the catalog. */
    private void fillOrder(JsonObject o) {
        double total = 0;
        for (JsonElement e : arr(o, "CollectionDetailOrder")) {
            JsonObject d = e.getAsJsonObject(), p = lng(d, "ProductId") == SHIPPING ? shipping(o) : find("products", x -> lng(x, "Id") == lng(d, "ProductId"));
            double q = lng(d, "Quantity"), sub = round(q * dbl(p, "UnitPrice")), ice = round(q * dbl(p, "ICEPrice")), ice2 = round(q * dbl(p, "ICE2Price"));
            d.add("Product", p.deepCopy());
            d.addProperty("CompanyId", lng(p, "CompanyId"));
            d.addProperty("UnitPrice", dbl(p, "UnitPrice"));
            d.addProperty("SubTotal", sub);
            d.addProperty("ICE", ice);
            d.addProperty("ICEProduct", ice2);
            d.addProperty("Total", round(sub + ice + ice2));
            d.addProperty("Discount", 0);
            d.addProperty("PercentageDiscount", 0);
            total += sub + ice + ice2;
        }
        o.addProperty("Total", round(total));
        o.addProperty("TypeIdc", 0);
        o.addProperty("DocumentTypeName", str(find("documentTypes", x -> lng(x, "Code") == lng(o, "DocumentTypeId")), "Description"));
    }

    /** The delivery line CheckOutActivity adds: product 60000 priced at the delivery address's cost. */
    private JsonObject shipping(JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("Id", SHIPPING);
        p.addProperty("Code", SHIPPING);
        p.addProperty("Name", "Costo de envío");
        p.addProperty("UnitPrice", dbl(find("addresses", x -> String.valueOf(lng(x, "Id")).equals(str(o, "Office"))), "Cost"));
        return p;
    }

    // ---- files behind the QR and Khipu links, and the payment those providers would confirm

    private Reply file(String[] s) throws IOException {
        String kind = s.length > 3 ? s[2] : "", tx = s.length > 3 ? s[3].replace(".png", "") : "";
        JsonObject o = found(tx.isEmpty() ? null : find("orders", x -> tx.equals(str(x, "IdTransactionServer"))), "Archivo no encontrado.");
        switch (kind) {
            case "qr": return new Reply(200, "image/png", png(tx));
            case "pay":
                if (lng(o, "StateIdc") == AWAITING_PAYMENT) o.addProperty("StateIdc", IN_PROCESS);
                return html("Pago recibido", "<p>El pago del pedido #" + lng(o, "Id") + " fue registrado.</p>");
            case "khipu":
                boolean pending = lng(o, "StateIdc") == AWAITING_PAYMENT;
                return html("Pago con tarjeta", "<p>Pedido #" + lng(o, "Id") + "</p><p>Monto: Bs " + String.format("%.2f", dbl(o, "Total"))
                        + "</p>" + (pending ? "<form method='post' action='" + url() + "/files/pay/" + tx + "'><button>Pagar</button></form>"
                        : "<p>Estado: " + str(find("orderStatus", x -> lng(x, "Id") == lng(o, "StateIdc")), "Name") + "</p>"));
        }
        throw new Fail(404, "Archivo no encontrado.");
    }

    /** A 21x21-module picture with the three corner squares of a QR code, the rest drawn from the transaction id. */
    private static byte[] png(String seed) throws IOException {
        int n = 21, scale = 8, w = n * scale;
        java.util.Random r = new java.util.Random(seed.hashCode());
        boolean[][] dark = new boolean[n][n];
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) dark[y][x] = r.nextBoolean();
        for (int[] c : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}})
            for (int y = 0; y < 7; y++) for (int x = 0; x < 7; x++)
                dark[c[1] + y][c[0] + x] = x == 0 || y == 0 || x == 6 || y == 6 || x >= 2 && x <= 4 && y >= 2 && y <= 4;
        BufferedImage image = new BufferedImage(w, w, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < w; y++) for (int x = 0; x < w; x++) image.getRaster().setSample(x, y, 0, dark[y / scale][x / scale] ? 0 : 255);
        return encode(image);
    }

    /** 480x320 in one solid colour picked from the name, with the name written across it in black or white. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
        Color fill = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        Graphics2D g = image.createGraphics();
        g.setColor(fill);
        g.fillRect(0, 0, 480, 320);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(fill.getRed() * 299 + fill.getGreen() * 587 + fill.getBlue() * 114 > 150000 ? Color.BLACK : Color.WHITE);
        int size = 56;
        do g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size -= 4)); while (size > 12 && g.getFontMetrics().stringWidth(name) > 440);
        g.drawString(name, (480 - g.getFontMetrics().stringWidth(name)) / 2, 160 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        return encode(image);
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private void mail(String to, String text) {
        mails.add(to + "|" + text);
        System.out.println("Correo para " + to + ": " + text);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private boolean mine(JsonObject me, JsonObject address) { return str(me, "Login").equalsIgnoreCase(str(address, "Login")); }

    private boolean owns(JsonObject me, JsonObject order) { return str(me, "Login").equalsIgnoreCase(str(order, "UserId")); }

    private JsonObject clientBy(String field, String value) {
        return value == null ? null : find("clients", c -> value.equalsIgnoreCase(str(c, field)));
    }

    private JsonObject giftCard(String code) {
        return code == null ? null : find("giftCards", g -> code.equalsIgnoreCase(str(g, "Code")));
    }

    private List<JsonObject> objs(String name) { return tables.get(name); }

    private List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(name)) if (p.test(o)) out.add(o);
        return out;
    }

    private JsonObject find(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = filter(name, p);
        return l.isEmpty() ? null : l.get(0);
    }

    private Map<Long, JsonObject> byId(String name) {
        Map<Long, JsonObject> m = new HashMap<>();
        for (JsonObject o : objs(name)) m.put(lng(o, "Id"), o);
        return m;
    }

    private static <T> T found(T value, String message) { return found(value, message, 404); }

    private static <T> T found(T value, String message, int code) {
        if (value == null) throw new Fail(code, message);
        return value;
    }

    /** Field lookup that ignores case, so it reads whatever casing the app's classes serialize. */
    private static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue().isJsonNull() ? null : e.getValue();
        return null;
    }

    private static void set(JsonObject o, String key, JsonElement value) {
        for (String k : new ArrayList<>(o.keySet())) if (k.equalsIgnoreCase(key)) o.remove(k);
        o.add(key, value);
    }

    private static String str(JsonObject o, String key) { JsonElement e = get(o, key); return e == null ? null : e.getAsString(); }

    private static long lng(JsonObject o, String key) { JsonElement e = get(o, key); return e == null ? 0 : e.getAsLong(); }

    private static double dbl(JsonObject o, String key) { JsonElement e = get(o, key); return e == null ? 0 : e.getAsDouble(); }

    private static boolean bool(JsonObject o, String key) { JsonElement e = get(o, key); return e != null && e.getAsBoolean(); }

    private static JsonArray arr(JsonObject o, String key) { JsonElement e = get(o, key); return e == null ? new JsonArray() : e.getAsJsonArray(); }

    private static long digits(String s) { return s == null || !s.matches("\\d{1,18}") ? 0 : Long.parseLong(s); }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static JsonObject copy(JsonObject in, Set<String> without) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : in.entrySet())
            if (!without.contains(e.getKey().toLowerCase()) && !e.getValue().isJsonNull()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private JsonObject obj(String body) { return JsonParser.parseString(body).getAsJsonObject(); }

    private String string(String body) { return JsonParser.parseString(body).getAsString(); }

    private Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String value) {
        return new Reply(code, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String content) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
