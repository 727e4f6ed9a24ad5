/*
 * Exposes CRUD under /calendarnotes for global calendar notes only, meaning notes whose user is
 * null. Reads filter on a null user, so a personal note looks like a missing one (404). Post and
 * delete answer 403 for an id that already belongs to a user. Post also clears the user before
 * saving, so whatever is written here stays global. The principal only appears in the log lines,
 * and each handler runs in the class-level transaction.
 */
package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.CalendarNote;
import be.ralrinia.samplechatbackend1.repository.CalendarNoteRepository;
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
@RequestMapping(value="/calendarnotes")
@Transactional
public class GlobalCalendarNoteEndpoint {

	CalendarNoteRepository dao;
	UserRepository userRepository;

	@Autowired
	public void setDao( CalendarNoteRepository dao ) {
		this.dao = dao;
	}
	@Autowired
	public void setUserRepository( UserRepository userRepository ) {
		this.userRepository = userRepository;
	}
	
	@GetMapping( value="{id:^\\d+$}"
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			)
	public ResponseEntity<CalendarNote> getNote( @PathVariable("id") long id ) {
		// only a global note (one without an owning user) is served here
		Optional<CalendarNote> m = dao.findById(id).filter(n -> n.getUser() == null);
		// Either the id is unknown or the note has an owner. The two cases are indistinguishable
		// to the client.
		return m.isPresent() 
				? new ResponseEntity<>( m.get(), HttpStatus.OK ) 
				: new ResponseEntity<>( HttpStatus.NOT_FOUND );
	}
	
	/**
	 * The list is returned whole with no size cap, as an array so it serializes as a plain XML or
	 * JSON collection.
	 */
	@GetMapping( produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} 			)
	public ResponseEntity<CalendarNote[]> getNotes( Principal user ) {
		// only get the global notes (those without an owning user)
		List<CalendarNote> notes = dao.findAllByUser_Id(null);
		return new ResponseEntity<>( notes.toArray(CalendarNote[]::new), HttpStatus.OK );
	}

	@PostMapping( consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				)
	public ResponseEntity<Object> postNote( @RequestBody (required=true) CalendarNote t, Principal user ) {
		System.out.println("D> "+user.getName()+" post-attempt calendar note: "+t.toString());
		// isBlank treats null-free whitespace-only text, such as "  ", as empty, giving a 400.
		if( t.getText() == null || t.getText().isBlank() ){
			return ResponseEntity.badRequest().body("Error: CalendarNote.text empty");
		}
		// A null id means a new note and skips the lookup, and an unknown id also passes. Only an
		// id whose stored note has an owner is refused. For example, posting id 5 where note 5
		// belongs to a user gives 403 and leaves note 5 untouched.
		if( t.getId() != null && dao.findById(t.getId()).filter(n -> n.getUser() != null).isPresent() ){
			return new ResponseEntity<>( "Error: CalendarNote is not global", HttpStatus.FORBIDDEN );
		}
		t.setUser(null); // global notes have no owning user
		t.setDateUpdated(LocalDateTime.now());
		// t is reassigned to the value save returns, so the response carries the stored state,
		// including any generated id.
		t = dao.save(t);
		System.out.println("I> "+user.getName()+" posted calendar note: "+t.toString());
		return new ResponseEntity<>( t, HttpStatus.OK );
	}
	
	@DeleteMapping( value="{id:^\\d+$}"
					, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
					, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
					)
	public ResponseEntity<Object> deleteNote( @PathVariable("id") long id, Principal user ) {
		
		// The same ownership rule as postNote applies: only an existing personal note is refused,
		// and a missing id goes on to deleteById.
		if( dao.findById(id).filter(n -> n.getUser() != null).isPresent() ){
			return new ResponseEntity<>( "Error: CalendarNote is not global", HttpStatus.FORBIDDEN );
		}
		dao.deleteById(id);
		
		// The log line records the caller and the server's local time of the deletion.
		System.out.println("I> "+user.getName()+" deleted calendar note: " + id+" on "+LocalDateTime.now().toString());
		return new ResponseEntity<>( HttpStatus.OK );
	}
	
}
