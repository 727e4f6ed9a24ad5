/*
 * Seeds sample data after Spring has injected the repositories: initialize runs as a
 * @PostConstruct hook, checks each table with count(), fills only the empty ones and prints the
 * stored rows to standard output. Each table is judged on its own, so a partly filled database
 * gets samples only where rows are missing. Users are seeded first because the note and checklist
 * blocks then attach rows to every user that findAll returns.
 */
package be.ralrinia.samplechatbackend1.bootup;

import be.ralrinia.samplechatbackend1.model.CalendarNote;
import be.ralrinia.samplechatbackend1.model.ChatMessage;
import be.ralrinia.samplechatbackend1.model.CheckList;
import be.ralrinia.samplechatbackend1.model.Contact;
import be.ralrinia.samplechatbackend1.model.NewsPost;
import be.ralrinia.samplechatbackend1.model.Note;
import be.ralrinia.samplechatbackend1.model.User;
import be.ralrinia.samplechatbackend1.repository.CalendarNoteRepository;
import be.ralrinia.samplechatbackend1.repository.ChatMessageRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListItemRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListRepository;
import be.ralrinia.samplechatbackend1.repository.ContactRepository;
import be.ralrinia.samplechatbackend1.repository.NewsPostRepository;
import be.ralrinia.samplechatbackend1.repository.NoteRepository;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class DatabaseInitializer {

    /**
     * A compile-time constant set to true, so every empty-table branch below runs; with false
     * nothing is inserted and only the "Found no users!" message remains.
     */
    final static boolean CREATE_SAMPLES_WHEN_EMPTY = true;
    /**
     * Both sample accounts get this password, the setting samplechat.sample-password; only its
     * bcrypt hash is stored.
     */
    @Value("${samplechat.sample-password}")
    String samplePassword;

    UserRepository userRepository;
    ChatMessageRepository chatMessageRepository;
    CalendarNoteRepository calendarNoteRepository;
    NoteRepository noteRepository;
    NewsPostRepository newsPostRepository;
    CheckListRepository checkListRepository;
    CheckListItemRepository checkListItemRepository;
    ContactRepository contactRepository;

    @Autowired
    public void setUserRepository(UserRepository userRepository){
        this.userRepository = userRepository;
    }
    @Autowired
    public void setChatMessageRepository(ChatMessageRepository chatMessageRepository){
        this.chatMessageRepository = chatMessageRepository;
    }

    @Autowired
    public void setNoteRepository(NoteRepository noteRepository){
        this.noteRepository = noteRepository;
    }

    @Autowired
    public void setCalendarNoteRepository(CalendarNoteRepository calendarNoteRepository){
        this.calendarNoteRepository = calendarNoteRepository;
    }

    @Autowired
    public void setNewsPostRepository(NewsPostRepository newsPostRepository){
        this.newsPostRepository = newsPostRepository;
    }

    @Autowired
    public void setCheckListRepository(CheckListRepository checkListRepository){
        this.checkListRepository = checkListRepository;
    }

    @Autowired
    public void setCheckListItemRepository(CheckListItemRepository checkListItemRepository) {
        this.checkListItemRepository = checkListItemRepository;
    }

    @Autowired
    public void setContactRepository(ContactRepository contactRepository) {
        this.contactRepository = contactRepository;
    }

    @PostConstruct
    public void initialize(){

        // Seeding only on a zero count keeps restarts against a persistent database from adding
        // duplicate samples.
        if(userRepository.count() == 0){
            System.out.println("Found no users!");
            if(CREATE_SAMPLES_WHEN_EMPTY){
                // BCrypt salts each encode call at random, so the two accounts store different
                // hashes even though they share samplePassword.
                BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
                System.out.println("Inserting 2 users:");
                userRepository.save(new User("sampleAdmin", encoder.encode(samplePassword), "ROLE_ADMIN", true));
                userRepository.save(new User("sampleUser", encoder.encode(samplePassword), "ROLE_USER", true));
                // Because the table was empty before, this lists just the two new accounts through
                // User.toString.
                userRepository.findAll().forEach(e -> System.out.printf(
                        "  %s%n", e.toString()));
            }
        }

        if(chatMessageRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 2 chat messages:");
                // The first argument is a plain string, not a User reference, so these messages
                // don't depend on the user rows above.
                chatMessageRepository.save(new ChatMessage("bootup", "Chat initialized."));
                chatMessageRepository.save(new ChatMessage("sampleUser", "Hello world!"));
                chatMessageRepository.findAll().forEach(e -> System.out.printf(
                        "  %s%n", e.toString()
                ));
            }
        }

        if(noteRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 1 note per user, and a global note:");
                // A null user makes the global note; then one note is saved per stored user, so
                // with the two sample users this block stores three notes, and any users already
                // present would each get one too.
                noteRepository.save(new Note("The car made a funny noise today.", null));
                userRepository.findAll().forEach(
                        user -> noteRepository.save(new Note("Improve who you are every day.", user))
                );
                noteRepository.findAll().forEach(e -> System.out.printf(
                    "  %s%n", e.toString()
                ));
            }
        }

        if(calendarNoteRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 1 calendar note");
                // Stamped with the boot time and tied to no user.
                calendarNoteRepository.save(new CalendarNote(LocalDateTime.now(), "Database booted", null));
                calendarNoteRepository.findAll().forEach(e -> System.out.printf(
                        "  %s%n", e.toString()
                ));
            }
        }

        if(newsPostRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 1 newsPost:");
                newsPostRepository.save(new NewsPost("bootup", "Boot successful. "));

                newsPostRepository.findAll().forEach(e -> System.out.printf(
                        "  %s%n", e.toString()
                ));
            }
        }

        // Contacts take no user, so this block doesn't depend on the order of seeding.
        if(contactRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 3 contacts:");
                contactRepository.save(new Contact("Bruce","Wayne","123/45.67.89","money@gmail.com","wayne.gotham","jokerstreet 5 Gotham city", "Some gentle fellow"));
                contactRepository.save(new Contact("Clark","Kent","987/65.43.21","kclark@gmail.com","google.com","appleroad 3 Farm city", "A simple but weak farmer"));
                contactRepository.save(new Contact("Bruce","Lee","011/11.11.11","brucelee@gmail.com","kungfu.com","Park avenue 345 New York", "Film enthusiast"));
                contactRepository.save(new Contact("Jesus","Christ","777","ihatecarpenting@gmail.com",null,"In your heart", "Famous Magician"));
                contactRepository.findAll().forEach(e -> System.out.printf(
                        "  %s%n", e.toString()
                ));
            }
        }

        // Each checklist is saved before its items: the checklist_id column of CheckListItem is
        // non-nullable, so every item gets its parent set and is then saved on its own through
        // checkListItemRepository.
        if(checkListRepository.count() == 0){
            if(CREATE_SAMPLES_WHEN_EMPTY){
                System.out.println("Inserting 1 checklist per user, and 2 global checklists:");
                List<String> gchecks = new LinkedList<>();
                gchecks.add("Bacon");
                gchecks.add("Eggs");
                gchecks.add("Bread");
                // The instance returned by save is used, since a JPA save may hand back a
                // different managed copy that carries the generated id; the items are linked to
                // that copy.
                CheckList gc = checkListRepository.save(new CheckList("Store list", gchecks));
                gc.checks.forEach(checkListItem -> {
                    checkListItem.setChecklist(gc);
                    checkListItemRepository.save(checkListItem);
                });
                List<String> gchecks2 = new LinkedList<>();
                gchecks2.add("Get presents");
                gchecks2.add("Party");
                gchecks2.add("Give your best wishes for everyone");
                gchecks2.add("Ho ho ho");
                CheckList gc2 = checkListRepository.save(new CheckList("Winter", gchecks2));
                gc2.checks.forEach(checkListItem -> {
                    checkListItem.setChecklist(gc2);
                    checkListItemRepository.save(checkListItem);
                });
                // One "Find presents for" list per stored user; with the two sample users this
                // gives four checklists in all.
                userRepository.findAll().forEach(
                        user -> {
                            List<String> checks = new LinkedList<>();
                            checks.add("Partner");
                            checks.add("Best friend");
                            checks.add("Mom");
                            checks.add("Dad");
                            CheckList c = checkListRepository.save(new CheckList(user, "Find presents for", checks));
                            c.checks.forEach(checkListItem -> {
                                checkListItem.setChecklist(c);
                                checkListItemRepository.save(checkListItem);
                            });
                        }
                );
            }
        }


    }
}
