package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.CheckList;
import be.ralrinia.samplechatbackend1.model.CheckListItem;
import be.ralrinia.samplechatbackend1.repository.CheckListItemRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListRepository;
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
@RequestMapping(value="/checklists")
@Transactional
public class GlobalCheckListEndpoint {

	CheckListRepository dao;
	CheckListItemRepository checkListItemRepository;
	UserRepository userRepository;

	@Autowired
	public void setDao( CheckListRepository dao ) {
		this.dao = dao;
	}
	@Autowired
	public void setCheckListItemRepository( CheckListItemRepository checkListItemRepository ) {
		this.checkListItemRepository = checkListItemRepository;
	}
	@Autowired
	public void setUserRepository( UserRepository userRepository ) {
		this.userRepository = userRepository;
	}

	@GetMapping( value="{id:^\\d+$}"
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			)
	public ResponseEntity<CheckList> getCheckListsById( @PathVariable("id") long id ) {
		// only a global checklist (one without an owning user) is served here
		Optional<CheckList> m = dao.findById(id).filter(l -> l.getUser() == null);
		return m.isPresent()
				? new ResponseEntity<>( m.get(), HttpStatus.OK )
				: new ResponseEntity<>( HttpStatus.NOT_FOUND );
	}

	// get all global checklists (those without an owning user)
	@GetMapping( produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // responds with content-type: xml if the client wants xml (and is capable), json otherwise
			)
	public ResponseEntity<CheckList[]> getAllCheckLists() {
		List<CheckList> checkLists = dao.findAllByUser_Id(null);
		// make sure we only send max N checklists at once
		final int SIZE = checkLists.size();
		final int MAX = 100;
		// splice the list keeping only the last MAX checklists
		checkLists = checkLists.subList(SIZE - Math.min(SIZE, MAX), SIZE);
		return new ResponseEntity<>( checkLists.toArray(CheckList[]::new), HttpStatus.OK );
	}

	@PostMapping( consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				)
	public ResponseEntity<Object> postCheckList( @RequestBody(required = true) CheckList c, Principal user ) {
		System.out.println("D> "+user.getName()+" post-attempt CheckList: " + c.toString());
		if( c.getName() == null || c.getName().isBlank() ){
			return ResponseEntity.badRequest().body("Error: CheckList.name empty");
		}
		if( c.getId() != null && dao.findById(c.getId()).filter(l -> l.getUser() != null).isPresent() ){
			return new ResponseEntity<>( "Error: CheckList is not global", HttpStatus.FORBIDDEN );
		}
		c.setDateUpdated(LocalDateTime.now());
		List<CheckListItem> newItems = List.copyOf(c.getChecks());
		List<CheckListItem> oldItems = checkListItemRepository.findAllByChecklist_Id(c.getId());
		// save the checklist
		c = dao.save(c);
		// clear out the items for re-adding (they were copied out above)
		c.getChecks().clear();
		System.out.println("New items: "+newItems.toString());
		System.out.println("Old items: "+oldItems.toString());
		// go over the old items
		for( var oldItem : oldItems ) {
			if( !newItems.contains(oldItem) ) {
				checkListItemRepository.delete(oldItem);
			}
		}
		// go over new items
		for( var newItem : newItems ) {
			if( !oldItems.contains(newItem) ){
				// if newItem isn't in oldItems, it is new: link it to the saved parent
				newItem.setChecklist(c);
			}
			// add the saved item back in (new or updated)
			c.getChecks().add(checkListItemRepository.save(newItem));
		}
		System.out.println("I> "+user.getName()+" posted CheckList: " + c.toString());
		return new ResponseEntity<>( c, HttpStatus.OK );
	}

	@DeleteMapping( value="{id:^\\d+$}"
			, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			)
	public ResponseEntity<Object> deleteCheckList( @PathVariable("id") long id, Principal user ) {

		if( dao.findById(id).filter(l -> l.getUser() != null).isPresent() ){
			return new ResponseEntity<>( "Error: CheckList is not global", HttpStatus.FORBIDDEN );
		}
		// first, delete all items referencing this checklist, then delete the checklist itself
		checkListItemRepository.deleteAllByChecklist_Id(id);
		dao.deleteById(id);

		System.out.println("I> "+user.getName()+" deleted CheckList: " + id+" on "+LocalDateTime.now().toString());
		return new ResponseEntity<>( HttpStatus.OK );
	}

}
