/*
 * REST handlers under /contacts that read, save and delete Contact entities through one repository
 * set by setter injection. Listing returns at most the last 100 contacts from findAll. A post
 * requires a non-blank first name, stamps the update time and saves, so the id sent by the client
 * decides whether a row is inserted or updated. Each handler runs in its own transaction because
 * of the class-level @Transactional, and posts and deletes print the caller's name to standard
 * output.
 */
package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.Contact;
import be.ralrinia.samplechatbackend1.repository.ContactRepository;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/contacts")
@Transactional
public class ContactEndPoint {
    ContactRepository dao;

    @Autowired
    public void setDao(ContactRepository dao) {
        this.dao = dao;
    }

    /**
     * Ids are int because the repository is keyed by Integer; only digit paths match, and an
     * unknown id answers 404.
     */
    @GetMapping(value = "{id:^\\d+$}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Contact> getContactsById(@PathVariable("id") int id) {
        Optional<Contact> m = dao.findById(id);
        return m.isPresent() ? new ResponseEntity<>(m.get(), HttpStatus.OK) : new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    @GetMapping(produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    public ResponseEntity<Contact[]> getAllContacts() {
        // Same trimming as for checklists: the last min(SIZE, 100) contacts are kept, so 120
        // stored contacts return the entries at positions 20 to 119.
        List<Contact> contacts = dao.findAll();
        final int SIZE = contacts.size();
        final int MAX = 100;
        contacts = contacts.subList(SIZE-Math.min(SIZE, MAX), SIZE);
        return new ResponseEntity<>(contacts.toArray(Contact[]::new), HttpStatus.OK);
    }

    @PostMapping(consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> postContact(@RequestBody Contact c, Principal user) {
        System.out.println("D> " + user.getName() + " post-attempt contact: " + c.toString());
        // Only the first name is required; a blank or null one returns 400 with an error message
        // and nothing is saved.
        if (c.getFirstName() == null || c.getFirstName().isBlank()) {
            return ResponseEntity.badRequest().body("Error: Contact.firstName empty");
        }
        // The server sets the update time, overwriting any value in the request body.
        c.setDateUpdated(LocalDateTime.now());
        // The instance returned by save, not the request object, is sent back, so the response
        // reflects what was stored.
        c = dao.save(c);
        System.out.println("I> " + user.getName() + " posted contact: " + c.toString());
        return new ResponseEntity<>(c, HttpStatus.OK);
    }

    @DeleteMapping(value = "{id:^\\d+$}", consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> deleteContact(@PathVariable("id") int id, Principal user) {
        dao.deleteById(id);
        // Logged after the delete, with the caller's name and the current time.
        System.out.println("I> " + user.getName() + " deleted contact: " + id + " on " + LocalDateTime.now().toString());
        return new ResponseEntity<>(HttpStatus.OK);
    }
}
