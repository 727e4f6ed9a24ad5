/*
 * Serves the logged-in user's own notes under /mynotes, with handlers to fetch one, list all, save
 * one and delete one. Each handler passes the caller's Principal to isOwnedBy, which requires the
 * note's owner username to equal the Principal name. The class-level @Transactional runs each
 * handler in one transaction.
 */
package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.Note;
import be.ralrinia.samplechatbackend1.repository.NoteRepository;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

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
@RequestMapping("/mynotes")
@Transactional
public class PersonalNoteEndpoint {

    NoteRepository dao;
    UserRepository userRepository;

    @Autowired
    public void setDao(NoteRepository dao) {
        this.dao = dao;
    }

    @Autowired
    public void setUserRepository(UserRepository userRepository) {this.userRepository=userRepository;}



    /**
     * Only all-digit ids match this mapping.
     */
    @GetMapping(value = "{id:^\\d+$}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Note> getNote(@PathVariable("id") long id, Principal user) {
        // Notes of other users and unowned notes are filtered out, so they give the same 404 as a
        // missing id.
        Optional<Note> m = dao.findById(id).filter(n -> isOwnedBy(n, user));
        return m.isPresent() ? new ResponseEntity<>(m.get(), HttpStatus.OK)
                : new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    @GetMapping(produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Note[]> getNotes(Principal user) {
        // Returns every note of the caller, with no limit on the count.
        List<Note> notes = dao.findAllByUser_Id(userRepository.getUserByUsername(user.getName()).getId());
        return new ResponseEntity<>(notes.toArray(Note[]::new), HttpStatus.OK);
    }

    @PostMapping(consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> postNote(@RequestBody Note t, Principal user) {
        System.out.println("D> "+user.getName()+" post-attempt note: " + t.toString());
        // Text that is null, empty or whitespace only is rejected with 400 before any lookup.
        if (t.getText() != null && !t.getText().isBlank()) {
            // Forbidden only when the id names a stored note the caller doesn't own; an unknown id
            // passes and the note is saved.
            if (t.getId() != null && dao.findById(t.getId()).filter(n -> !isOwnedBy(n, user)).isPresent())
                return new ResponseEntity<>("Error: Note is not yours", HttpStatus.FORBIDDEN);
            // The owner is always set to the caller, overriding any user in the request body.
            t.setUser(userRepository.getUserByUsername(user.getName()));
            t.setDateUpdated(LocalDateTime.now());
            // The entity returned by save replaces t, so the response shows the persisted state.
            t=dao.save(t);
            System.out.println("I> "+user.getName()+" posted note: " + t.toString());
            return new ResponseEntity<>(t, HttpStatus.OK);
        }else
            return ResponseEntity.badRequest().body("Error: Note.text empty");
    }

    @DeleteMapping(value = "{id:^\\d+$}", consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> deleteNote(@PathVariable("id") long id, Principal user) {
        // An id with no stored note passes this check and still goes on to deleteById.
        if (dao.findById(id).filter(n -> !isOwnedBy(n, user)).isPresent())
            return new ResponseEntity<>("Error: Note is not yours", HttpStatus.FORBIDDEN);
        dao.deleteById(id);
        System.out.println("I> "+user.getName()+" deleted note: " + id +" on "+LocalDateTime.now().toString());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    // a note is the caller's own when its owning user is the logged-in user; global notes are nobody's
    private static boolean isOwnedBy(Note n, Principal user) {
        // Usernames are compared exactly and case-sensitively, and a note without an owner is
        // never the caller's.
        return n.getUser() != null && n.getUser().getUsername().equals(user.getName());
    }
}
