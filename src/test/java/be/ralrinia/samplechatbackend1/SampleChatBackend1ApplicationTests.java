/*
 * Integration tests that drive the real endpoints, security chain and repositories through MockMvc
 * on a test database that is seeded at startup. All tests share one application context and one
 * database, and nothing rolls back between tests. Each test therefore creates its own rows,
 * deletes them where it can, and mostly matches with hasItems instead of exact lists. Requests go
 * through the getAs, postAs and deleteAs helpers, which attach HTTP Basic credentials and JSON
 * headers; postNew returns the new row's id for later calls. The password test restores the seeded
 * password in a finally block so later logins keep working.
 */
package be.ralrinia.samplechatbackend1;

import be.ralrinia.samplechatbackend1.bootup.DatabaseInitializer;
import be.ralrinia.samplechatbackend1.model.CalendarNote;
import be.ralrinia.samplechatbackend1.model.CheckList;
import be.ralrinia.samplechatbackend1.model.CheckListItem;
import be.ralrinia.samplechatbackend1.model.User;
import be.ralrinia.samplechatbackend1.repository.CalendarNoteRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListItemRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListRepository;
import be.ralrinia.samplechatbackend1.repository.ContactRepository;
import be.ralrinia.samplechatbackend1.repository.NewsPostRepository;
import be.ralrinia.samplechatbackend1.repository.NoteRepository;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

/**
 * Each job of the backend through the running application: seeder, security setup, endpoints and
 * repositories, on an in-memory H2 database, with HTTP Basic as the seeded accounts.
 */
@SpringBootTest
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
class SampleChatBackend1ApplicationTests {

    /**
     * The two accounts the seeder creates, sharing the seeded password. Each request carries its
     * own Basic header, because separate perform calls share no session.
     */
    static final RequestPostProcessor USER = httpBasic("sampleUser", "Appel.Sap");
    static final RequestPostProcessor ADMIN = httpBasic("sampleAdmin", "Appel.Sap");

    /**
     * Repositories are injected so tests can set up rows that no endpoint will create, and can
     * check rows that the endpoints hide.
     */
    @Autowired MockMvc mvc;
    @Autowired ObjectMapper mapper;
    @Autowired PasswordEncoder passwordEncoder;
    @Autowired DatabaseInitializer initializer;
    @Autowired UserRepository userRepository;
    @Autowired NoteRepository noteRepository;
    @Autowired NewsPostRepository newsPostRepository;
    @Autowired ContactRepository contactRepository;
    @Autowired CheckListRepository checkListRepository;
    @Autowired CheckListItemRepository checkListItemRepository;
    @Autowired CalendarNoteRepository calendarNoteRepository;

    /**
     * Asks for JSON, so responses can be matched with jsonPath.
     */
    ResultActions getAs(RequestPostProcessor who, String url) throws Exception {
        return mvc.perform(get(url).with(who).accept(MediaType.APPLICATION_JSON));
    }

    /**
     * Sets both Content-Type and Accept, so the body is read and answered as JSON and not as XML.
     */
    ResultActions postAs(RequestPostProcessor who, String url, String json) throws Exception {
        return mvc.perform(post(url).with(who).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * No Accept header is set, because callers only check the status.
     */
    ResultActions deleteAs(RequestPostProcessor who, String url) throws Exception {
        return mvc.perform(delete(url).with(who).contentType(MediaType.APPLICATION_JSON));
    }

    /** Posts as sampleUser, expects 200 and answers the saved row's id. */
    long postNew(String url, String json) throws Exception {
        // Checks the status before parsing, so a rejected post fails on the status and not later
        // on a missing id.
        String body = postAs(USER, url, json).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return mapper.readTree(body).get("id").asLong();
    }

    @Test
    void seederFillsEmptyTablesAndLeavesFilledOnesAlone() {
        // The seeded accounts: the admin's role, and the user's enabled flag together with a
        // bcrypt hash that matches the seeded password.
        User admin = userRepository.getUserByUsername("sampleAdmin");
        User user = userRepository.getUserByUsername("sampleUser");
        assertEquals("ROLE_ADMIN", admin.getRole());
        assertTrue(user.isEnabled() && passwordEncoder.matches("Appel.Sap", user.getPassword()));
        // A null user id selects the global rows, so this finds the seeded global note, while the
        // admin owns exactly one personal note.
        assertTrue(noteRepository.findAllByUser_Id(null).stream().anyMatch(n -> n.getText().equals("The car made a funny noise today.")));
        assertEquals(1, noteRepository.findAllByUser_Id(admin.getId()).size());
        List<CheckList> mine = checkListRepository.findAllByUser_Id(user.getId());
        assertEquals("Find presents for", mine.get(0).getName());
        // The four items come back in the order the seeder gave them.
        assertEquals(List.of("Partner", "Best friend", "Mom", "Dad"),
                checkListItemRepository.findAllByChecklist_Id(mine.get(0).getId()).stream().map(CheckListItem::getText).toList());
        assertTrue(contactRepository.count() >= 4);

        // Counts before a second seeding run. Only the news table is emptied, so a rerun should
        // refill that table alone.
        long users = userRepository.count(), notes = noteRepository.count(), lists = checkListRepository.count();
        newsPostRepository.deleteAll();
        // Calling initialize again acts like a restart on a database that already holds data.
        initializer.initialize();
        // Users, notes and checklists must be unchanged, so tables that already hold rows get no
        // second copy.
        assertEquals(List.of(users, notes, lists), List.of(userRepository.count(), noteRepository.count(), checkListRepository.count()));
        // The emptied news table gets exactly one fresh boot post.
        assertEquals("Boot successful. ", newsPostRepository.findAll().get(0).getText());
        assertEquals(1, newsPostRepository.count());
    }

    @Test
    void loginNeedsAKnownUserAndTheRightPassword() throws Exception {
        // The endpoint echoes the logged-in principal, with its role as the first authority.
        getAs(USER, "/user").andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("sampleUser"))
                .andExpect(jsonPath("$.authorities[0].authority").value("ROLE_USER"));
        // A known user with a wrong password gets 401.
        getAs(httpBasic("sampleUser", "wrong"), "/user").andExpect(status().isUnauthorized());
        // An unknown user gets 401 as well, here on a different route.
        getAs(httpBasic("nobody", "Appel.Sap"), "/chat").andExpect(status().isUnauthorized());
        // A request without credentials is refused too, since every route needs a login.
        mvc.perform(get("/chat")).andExpect(status().isUnauthorized());
        // Stored with a correct bcrypt hash but enabled set to false, so the disabled flag alone
        // causes the 401 below.
        userRepository.save(new User("disabledUser", passwordEncoder.encode("Appel.Sap"), "ROLE_USER", false));
        getAs(httpBasic("disabledUser", "Appel.Sap"), "/user").andExpect(status().isUnauthorized());
    }

    @Test
    void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // An unknown name gives 400 with a plain-text message even to the admin. A known name that
        // is not the caller's gives 403 on the next line.
        postAs(ADMIN, "/user", "{\"username\":\"nobody\",\"password\":\"x\"}")
                .andExpect(status().isBadRequest()).andExpect(content().string("Error: invalid username"));
        // The finally block sets the seeded password back, even if an assertion fails, because
        // later tests log in as sampleUser.
        try {
            postAs(ADMIN, "/user", "{\"username\":\"sampleUser\",\"password\":\"new\"}").andExpect(status().isForbidden());
            // Only the account holder may change its password, and the response leaves out the
            // hash because the field is @JsonIgnore.
            postAs(USER, "/user", "{\"username\":\"sampleUser\",\"password\":\"new\"}")
                    .andExpect(status().isOk()).andExpect(jsonPath("$.password").doesNotExist());
            // The new password works, and the old one is refused at once.
            getAs(httpBasic("sampleUser", "new"), "/user").andExpect(status().isOk());
            getAs(USER, "/user").andExpect(status().isUnauthorized());
        } finally {
            // Logs in with the new password to restore the seeded one; the result is not checked.
            postAs(httpBasic("sampleUser", "new"), "/user", "{\"username\":\"sampleUser\",\"password\":\"Appel.Sap\"}");
        }
    }

    @Test
    void chatListsGetsAndPostsMessages() throws Exception {
        // postNew asserts status 200 and returns the generated id, which is used below.
        long id = postNew("/chat", "{\"author\":\"sampleUser\",\"text\":\"Hi there\"}");
        // Seeded messages and the new one all appear; hasItems also tolerates messages left by
        // other tests.
        getAs(USER, "/chat").andExpect(jsonPath("$[*].text", hasItems("Chat initialized.", "Hello world!", "Hi there")));
        getAs(USER, "/chat/" + id).andExpect(jsonPath("$.author").value("sampleUser"));
        // An id far above any row these tests create gives 404.
        getAs(USER, "/chat/999999").andExpect(status().isNotFound());
        // An author of only a space is rejected, and so is a body with no text on the next line.
        postAs(USER, "/chat", "{\"author\":\" \",\"text\":\"x\"}").andExpect(status().isBadRequest());
        postAs(USER, "/chat", "{\"author\":\"a\"}").andExpect(status().isBadRequest());
        // Posting under another user's name gives 403, so the author must match the login.
        postAs(USER, "/chat", "{\"author\":\"sampleAdmin\",\"text\":\"x\"}").andExpect(status().isForbidden());
    }

    @Test
    void chatSpeaksXmlWhenAsked() throws Exception {
        // The same endpoint with XML in and out; the root element is named after the class,
        // ChatMessage.
        mvc.perform(post("/chat").with(USER).contentType(MediaType.APPLICATION_XML).accept(MediaType.APPLICATION_XML)
                        .content("<ChatMessage><author>sampleUser</author><text>In XML</text></ChatMessage>"))
                .andExpect(status().isOk()).andExpect(xpath("/ChatMessage/text").string("In XML"));
        // In the XML list each message sits in an item element; the XPath finds the seeded message
        // by its text and checks its author.
        mvc.perform(get("/chat").with(USER).accept(MediaType.APPLICATION_XML))
                .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_XML))
                .andExpect(xpath("//item[text='Hello world!']/author").string("sampleUser"));
    }

    @Test
    void newsListsOnlyTheLastThreePosts() throws Exception {
        // Four posts in a row, so the oldest of them, one, must drop out of the listing.
        postNew("/news", "{\"author\":\"a\",\"text\":\"one\"}");
        postNew("/news", "{\"author\":\"a\",\"text\":\"two\"}");
        long id = postNew("/news", "{\"author\":\"a\",\"text\":\"three\"}");
        postNew("/news", "{\"author\":\"a\",\"text\":\"four\"}");
        // contains requires exactly two, three and four, in that order, with no other posts around
        // them.
        getAs(USER, "/news").andExpect(jsonPath("$[*].text", contains("two", "three", "four")));
        getAs(USER, "/news/" + id).andExpect(jsonPath("$.text").value("three"));
        // An empty text is rejected.
        postAs(USER, "/news", "{\"author\":\"a\",\"text\":\"\"}").andExpect(status().isBadRequest());
        // After the delete, the same id gives 404.
        deleteAs(USER, "/news/" + id).andExpect(status().isOk());
        getAs(USER, "/news/" + id).andExpect(status().isNotFound());
    }

    @Test
    void contactsArePostedListedAndDeleted() throws Exception {
        // Only first and last name are sent; the other fields are left out.
        long id = postNew("/contacts", "{\"firstName\":\"Ada\",\"lastName\":\"Lovelace\"}");
        // The seeded contacts and the new one are all listed.
        getAs(USER, "/contacts").andExpect(jsonPath("$[*].firstName", hasItems("Bruce", "Clark", "Jesus", "Ada")));
        getAs(USER, "/contacts/" + id).andExpect(jsonPath("$.lastName").value("Lovelace"));
        // A contact without a first name is rejected.
        postAs(USER, "/contacts", "{\"lastName\":\"Nameless\"}").andExpect(status().isBadRequest());
        // After the delete, the contact gives 404.
        deleteAs(USER, "/contacts/" + id).andExpect(status().isOk());
        getAs(USER, "/contacts/" + id).andExpect(status().isNotFound());
    }

    @Test
    void todosBelongToTheirPoster() throws Exception {
        long id = postNew("/todos", "{\"text\":\"Buy milk\"}");
        // The owner is embedded in the response, but without its password hash.
        getAs(USER, "/todos/" + id).andExpect(jsonPath("$.user.username").value("sampleUser"))
                .andExpect(jsonPath("$.user.password").doesNotExist());
        // Cast to int because jsonPath reads small JSON numbers as Integer, and hasItem compares
        // with equals: 5L would not equal 5.
        getAs(USER, "/todos").andExpect(jsonPath("$[*].id", hasItem((int) id)));
        getAs(ADMIN, "/todos").andExpect(jsonPath("$[*].id", not(hasItem((int) id))));
        postAs(USER, "/todos", "{\"text\":\" \"}").andExpect(status().isBadRequest());
        getAs(ADMIN, "/todos/" + id).andExpect(status().isNotFound());
        postAs(ADMIN, "/todos", "{\"id\":" + id + ",\"text\":\"Taken\"}").andExpect(status().isForbidden());
        deleteAs(ADMIN, "/todos/" + id).andExpect(status().isForbidden());
        getAs(USER, "/todos/" + id).andExpect(jsonPath("$.text").value("Buy milk"));
        deleteAs(USER, "/todos/" + id).andExpect(status().isOk());
        getAs(USER, "/todos/" + id).andExpect(status().isNotFound());
    }

    @Test
    void globalNotesHaveNoOwner() throws Exception {
        // The body claims user id 1, yet the note comes back with no user: on /notes the client's
        // owner is dropped and the note is stored as global.
        long id = postNew("/notes", "{\"text\":\"For all\",\"user\":{\"id\":1}}");
        getAs(USER, "/notes/" + id).andExpect(jsonPath("$.user").value(nullValue()));
        // The global list shows the seeded and the new global note, but not the admin's personal
        // note.
        getAs(USER, "/notes").andExpect(jsonPath("$[*].text", hasItems("The car made a funny noise today.", "For all")))
                .andExpect(jsonPath("$[*].text", not(hasItem("Improve who you are every day."))));
        postAs(USER, "/notes", "{\"text\":\"\"}").andExpect(status().isBadRequest());
        // The admin's only seeded personal note, taken straight from the repository.
        long own = noteRepository.findAllByUser_Id(userRepository.getUserByUsername("sampleAdmin").getId()).get(0).getId();
        // Through /notes a personal note is hidden on read.
        getAs(USER, "/notes/" + own).andExpect(status().isNotFound());
        // An overwrite through /notes may not turn the admin's personal note into a global one,
        // and a delete may not remove it.
        postAs(USER, "/notes", "{\"id\":" + own + ",\"text\":\"Now global\"}").andExpect(status().isForbidden());
        deleteAs(USER, "/notes/" + own).andExpect(status().isForbidden());
        // The admin still reads the note unchanged through /mynotes.
        getAs(ADMIN, "/mynotes/" + own).andExpect(jsonPath("$.text").value("Improve who you are every day."));
        // Removes the global note this test created.
        deleteAs(USER, "/notes/" + id).andExpect(status().isOk());
        getAs(USER, "/notes/" + id).andExpect(status().isNotFound());
    }

    @Test
    void personalNotesAreTheCallersOwn() throws Exception {
        // sampleUser already has one seeded personal note, and this adds a second.
        long id = postNew("/mynotes", "{\"text\":\"Only mine\"}");
        // contains means sampleUser owns exactly these two notes in this order. A personal note
        // for sampleUser left by another test would break this check.
        getAs(USER, "/mynotes").andExpect(jsonPath("$[*].text", contains("Improve who you are every day.", "Only mine")))
                .andExpect(jsonPath("$[1].user.username").value("sampleUser"));
        // The admin's listing does not include sampleUser's note.
        getAs(ADMIN, "/mynotes").andExpect(jsonPath("$[*].text", not(hasItem("Only mine"))));
        getAs(USER, "/mynotes/" + id).andExpect(jsonPath("$.text").value("Only mine"));
        // Another user's personal note reads as 404, while an overwrite or a delete by that user
        // gives 403.
        getAs(ADMIN, "/mynotes/" + id).andExpect(status().isNotFound());
        postAs(ADMIN, "/mynotes", "{\"id\":" + id + ",\"text\":\"Taken\"}").andExpect(status().isForbidden());
        deleteAs(ADMIN, "/mynotes/" + id).andExpect(status().isForbidden());
        // The refused overwrite and delete left the note as it was.
        getAs(USER, "/mynotes/" + id).andExpect(jsonPath("$.text").value("Only mine"));
        deleteAs(USER, "/mynotes/" + id).andExpect(status().isOk());
        getAs(USER, "/mynotes/" + id).andExpect(status().isNotFound());
    }

    @Test
    void calendarNotesAreGlobal() throws Exception {
        // As on /notes, the claimed user id 2 is dropped and the note is stored as global; the
        // date string comes back in the same form it was sent.
        long id = postNew("/calendarnotes", "{\"date\":\"2027-01-01T10:00:00\",\"text\":\"New year\",\"user\":{\"id\":2}}");
        getAs(USER, "/calendarnotes/" + id).andExpect(jsonPath("$.date").value("2027-01-01T10:00:00"))
                .andExpect(jsonPath("$.user").value(nullValue()));
        // The seeded and the new calendar note are both listed.
        getAs(USER, "/calendarnotes").andExpect(jsonPath("$[*].text", hasItems("Database booted", "New year")));
        postAs(USER, "/calendarnotes", "{\"text\":\"\"}").andExpect(status().isBadRequest());
        // No endpoint here creates a personal calendar note, so the test saves one through the
        // repository.
        long own = calendarNoteRepository.save(new CalendarNote(LocalDateTime.now(), "Private", userRepository.getUserByUsername("sampleAdmin"))).getId();
        // The endpoints must neither show, take over nor delete the admin's calendar note.
        getAs(USER, "/calendarnotes/" + own).andExpect(status().isNotFound());
        postAs(USER, "/calendarnotes", "{\"id\":" + own + ",\"text\":\"Now global\"}").andExpect(status().isForbidden());
        deleteAs(USER, "/calendarnotes/" + own).andExpect(status().isForbidden());
        // Checked through the repository because the endpoint hides the row.
        assertEquals("Private", calendarNoteRepository.findById(own).orElseThrow().getText());
        // Removes the calendar note this test created.
        deleteAs(USER, "/calendarnotes/" + id).andExpect(status().isOk());
        getAs(USER, "/calendarnotes/" + id).andExpect(status().isNotFound());
    }

    @Test
    void globalChecklistsKeepTheirItemsInStep() throws Exception {
        // Global lists show the seeded ones, with the first list's items in order; personal lists
        // such as Find presents for are left out.
        getAs(USER, "/checklists").andExpect(jsonPath("$[*].name", hasItems("Store list", "Winter")))
                .andExpect(jsonPath("$[*].name", not(hasItem("Find presents for"))))
                .andExpect(jsonPath("$[0].checks[*].text", contains("Bacon", "Eggs", "Bread")));
        // A new list with two items; the response carries the generated ids of the list and of
        // each item.
        String posted = postAs(USER, "/checklists", "{\"name\":\"Trip\",\"checks\":[{\"text\":\"Tent\"},{\"text\":\"Map\"}]}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        ObjectNode list = (ObjectNode) mapper.readTree(posted);
        long id = list.get("id").asLong();
        ArrayNode checks = (ArrayNode) list.get("checks");
        // The item ids are kept so the test can later check that the items are gone.
        long tent = checks.get(0).get("id").asLong(), map = checks.get(1).get("id").asLong();
        // Edits the returned JSON the way a client would: drop the first item and append a new one
        // without an id.
        checks.remove(0);
        checks.addObject().put("text", "Boots");

        // Posting the whole list again replaces its items: the dropped item is deleted and the new
        // one is saved.
        postAs(USER, "/checklists", list.toString()).andExpect(status().isOk());
        // The new item's checklist_id comes back as the bare list id, for example 7, because the
        // list was already written above it and its identity info writes repeats as the id.
        getAs(USER, "/checklists/" + id).andExpect(jsonPath("$.checks[*].text", contains("Map", "Boots")))
                .andExpect(jsonPath("$.checks[1].checklist_id").value((int) id));
        // The dropped item is deleted, not just unlinked.
        getAs(USER, "/checklistitems/" + tent).andExpect(status().isNotFound());
        // A name of only a space is rejected.
        postAs(USER, "/checklists", "{\"name\":\" \",\"checks\":[]}").andExpect(status().isBadRequest());
        // The admin's personal checklist, taken from the repository.
        long own = checkListRepository.findAllByUser_Id(userRepository.getUserByUsername("sampleAdmin").getId()).get(0).getId();
        getAs(USER, "/checklists/" + own).andExpect(status().isNotFound());
        // Through /checklists a personal list may not be taken over or deleted.
        postAs(USER, "/checklists", "{\"id\":" + own + ",\"name\":\"Now global\",\"checks\":[]}").andExpect(status().isForbidden());
        deleteAs(USER, "/checklists/" + own).andExpect(status().isForbidden());
        // The refused calls left the admin's list with all four of its items.
        getAs(ADMIN, "/mychecklists/" + own).andExpect(jsonPath("$.checks.length()").value(4));

        // Deleting the list also deletes its remaining items, as the 404 for the Map item shows.
        deleteAs(USER, "/checklists/" + id).andExpect(status().isOk());
        getAs(USER, "/checklists/" + id).andExpect(status().isNotFound());
        getAs(USER, "/checklistitems/" + map).andExpect(status().isNotFound());
    }

    @Test
    void personalChecklistsAreTheCallersOwn() throws Exception {
        // A personal list with one item, owned by the caller.
        long id = postNew("/mychecklists", "{\"name\":\"Mine\",\"checks\":[{\"text\":\"a\"}]}");
        // sampleUser now has the seeded list and the new one, in that order, with the owner and
        // the items embedded.
        getAs(USER, "/mychecklists").andExpect(jsonPath("$[*].name", contains("Find presents for", "Mine")))
                .andExpect(jsonPath("$[1].user.username").value("sampleUser"))
                .andExpect(jsonPath("$[1].checks[0].text").value("a"));
        // The admin has its own list of the same name and does not see the new one.
        getAs(ADMIN, "/mychecklists").andExpect(jsonPath("$[*].name", contains("Find presents for")));
        // Personal lists stay out of the global listing.
        getAs(USER, "/checklists").andExpect(jsonPath("$[*].name", not(hasItem("Mine"))));
        // A list without a name is rejected.
        postAs(USER, "/mychecklists", "{\"checks\":[]}").andExpect(status().isBadRequest());
        // Another user's personal list reads as 404.
        getAs(ADMIN, "/mychecklists/" + id).andExpect(status().isNotFound());
        // An overwrite or a delete by another user gives 403.
        postAs(ADMIN, "/mychecklists", "{\"id\":" + id + ",\"name\":\"Taken\",\"checks\":[]}").andExpect(status().isForbidden());
        deleteAs(ADMIN, "/mychecklists/" + id).andExpect(status().isForbidden());
        // The refused calls left the name and the item as they were.
        getAs(USER, "/mychecklists/" + id).andExpect(jsonPath("$.name").value("Mine")).andExpect(jsonPath("$.checks[0].text").value("a"));
        deleteAs(USER, "/mychecklists/" + id).andExpect(status().isOk());
        getAs(USER, "/mychecklists/" + id).andExpect(status().isNotFound());
    }

    @Test
    void postingAnItemBumpsItsChecklist() throws Exception {
        // A global list with one item, to see how item updates touch the list.
        long list = postNew("/checklists", "{\"name\":\"Chores\",\"checks\":[{\"text\":\"Dishes\"}]}");
        // The list's dateUpdated before the item changes.
        String before = checkListRepository.findById(list).orElseThrow().getDateUpdated().toString();
        long item = checkListItemRepository.findAllByChecklist_Id(list).get(0).getId();
        // The item exactly as the API returns it, reused as the update body so no field is lost.
        String asGot = getAs(USER, "/checklistitems/" + item).andExpect(jsonPath("$.text").value("Dishes"))
                .andReturn().getResponse().getContentAsString();

        // Flips checked by replacing text, which works only while the JSON has no space after the
        // colon.
        postAs(USER, "/checklistitems", asGot.replace("\"checked\":false", "\"checked\":true"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.checked").value(true));
        // Saving an item must move its list's dateUpdated, which @UpdateTimestamp keeps.
        assertNotEquals(before, checkListRepository.findById(list).orElseThrow().getDateUpdated().toString());
        // An item with an empty text is rejected.
        postAs(USER, "/checklistitems", "{\"text\":\"\"}").andExpect(status().isBadRequest());
        // An item that names no list is rejected.
        postAs(USER, "/checklistitems", "{\"text\":\"No list\"}").andExpect(status().isBadRequest());
        // The list is named by a nested object holding only an id.
        postAs(USER, "/checklistitems", "{\"id\":" + item + ",\"text\":\"Dishes\",\"checklist_id\":{\"id\":" + list + "}}").andExpect(status().isOk());
        // The list's name survives, so the partial list object sent with the item does not
        // overwrite the list.
        assertEquals("Chores", checkListRepository.findById(list).orElseThrow().getName());
        // The admin's personal list and its first item, taken from the repository.
        long ownList = checkListRepository.findAllByUser_Id(userRepository.getUserByUsername("sampleAdmin").getId()).get(0).getId();
        long own = checkListItemRepository.findAllByChecklist_Id(ownList).get(0).getId();
        // Items of someone else's personal list read as 404.
        getAs(USER, "/checklistitems/" + own).andExpect(status().isNotFound());
        // Adding an item to the admin's list, moving the admin's item into the caller's list, and
        // deleting the admin's item all give 403.
        postAs(USER, "/checklistitems", "{\"text\":\"Sneaked in\",\"checklist_id\":{\"id\":" + ownList + "}}").andExpect(status().isForbidden());
        postAs(USER, "/checklistitems", "{\"id\":" + own + ",\"text\":\"Moved\",\"checklist_id\":{\"id\":" + list + "}}").andExpect(status().isForbidden());
        deleteAs(USER, "/checklistitems/" + own).andExpect(status().isForbidden());
        // The caller may delete its own item, after which it reads as 404.
        deleteAs(USER, "/checklistitems/" + item).andExpect(status().isOk());
        getAs(USER, "/checklistitems/" + item).andExpect(status().isNotFound());
    }
}
