/*
 * Serves /checklistitems, where single checklist items are read, saved and deleted. Access is
 * always decided by the item's parent checklist through isOpenTo. A checklist with no user is open
 * to any caller, and a personal one only to the principal whose name equals its owner's username.
 * A post resolves the parent from the repository, saves the item, and then bumps and saves the
 * parent. The class-level @Transactional runs both saves in one transaction per request, and the
 * repositories arrive through setter injection.
 */
package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.CheckList;
import be.ralrinia.samplechatbackend1.model.CheckListItem;
import be.ralrinia.samplechatbackend1.repository.CheckListItemRepository;
import be.ralrinia.samplechatbackend1.repository.CheckListRepository;
import be.ralrinia.samplechatbackend1.repository.UserRepository;

import java.security.Principal;
import java.time.LocalDateTime;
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
@RequestMapping(value="/checklistitems")
@Transactional
public class ChecklistItemEndpoint {

	CheckListRepository checkListRepository;
	CheckListItemRepository checkListItemRepository;
	UserRepository userRepository;

	@Autowired
	public void setCheckListRepository( CheckListRepository checkListRepository ) {
		this.checkListRepository = checkListRepository;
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
	public ResponseEntity<CheckListItem> getCheckListItemById( @PathVariable("id") long id, Principal user ) {
		// A missing item and an item in another user's checklist both end here as an empty
		// Optional, so both give the same 404.
		Optional<CheckListItem> m = checkListItemRepository.findById(id).filter(i -> isOpenTo(i.getChecklist(), user));
		return m.isPresent()
				? new ResponseEntity<>(m.get(), HttpStatus.OK)
				: new ResponseEntity<>(HttpStatus.NOT_FOUND);
	}

	@PostMapping( consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
				)
	public ResponseEntity<Object> postCheckListItem( @RequestBody(required = true) CheckListItem ci, Principal user ) {
		System.out.println("D> "+user.getName()+" post-attempt CheckListItem: " + ci.toString());
		// isBlank also rejects whitespace-only text such as "   ". No other field of the posted
		// item is validated.
		if( ci.getText() == null || ci.getText().isBlank() ){
			return ResponseEntity.badRequest().body("Error: CheckListItem.text empty");
		}
		// the stored parent, not the posted copy of it, is linked and bumped below
		CheckList cl = Optional.ofNullable(ci.getChecklist()).map(CheckList::getId).flatMap(checkListRepository::findById).orElse(null);
		// The chain is empty, and cl is null, when the posted item has no checklist, the checklist
		// has no id, or no stored checklist has that id. All three cases give a 400.
		if( cl == null ){
			return ResponseEntity.badRequest().body("Error: CheckListItem.checklist_id unknown");
		}
		// Both the target checklist and, on update, the stored item's current checklist must be
		// open to the caller. For example, if item 7 sits in user B's list and user A posts id 7
		// with a global checklist id, the first test passes but the second finds item 7 in B's
		// list, so the result is 403. A null or unknown id skips the second test.
		if( !isOpenTo(cl, user) || (ci.getId() != null && checkListItemRepository.findById(ci.getId()).filter(i -> !isOpenTo(i.getChecklist(), user)).isPresent()) ){
			return new ResponseEntity<>( "Error: CheckList is not yours", HttpStatus.FORBIDDEN );
		}
		// This must come after the checks so that the managed parent, not the client's copy, is
		// what gets persisted with the item.
		ci.setChecklist(cl);
		ci.setDateUpdated(LocalDateTime.now());
		checkListItemRepository.save(ci);
		// when a CheckListItem is updated, the parent CheckList's updated date is also adjusted
		cl.setDateUpdated(LocalDateTime.now());
		// The parent is saved after the item so its dateUpdated reflects the latest item change.
		// Both saves share the method's transaction.
		checkListRepository.save(cl);
		System.out.println("I> "+user.getName()+" posted CheckListItem: " + ci.toString());
		return new ResponseEntity<>( ci, HttpStatus.OK );
	}

	@DeleteMapping( value="{id:^\\d+$}"
			, consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}
			)
	public ResponseEntity<Object> deleteCheckListItem( @PathVariable("id") long id, Principal user ) {

		// Only an existing item in someone else's list is refused. An id with no stored item falls
		// through to deleteById.
		if( checkListItemRepository.findById(id).filter(i -> !isOpenTo(i.getChecklist(), user)).isPresent() ){
			return new ResponseEntity<>( "Error: CheckList is not yours", HttpStatus.FORBIDDEN );
		}
		checkListItemRepository.deleteById(id);

		System.out.println("I> "+user.getName()+" deleted CheckListItem: " + id+" on "+LocalDateTime.now().toString());
		return new ResponseEntity<>( HttpStatus.OK );
	}

	// items of a global checklist are open to everyone, those of a personal one to its owner alone
	private static boolean isOpenTo( CheckList cl, Principal user ) {
		// The stored username is compared with the principal name using exact, case-sensitive
		// String.equals.
		return cl.getUser() == null || cl.getUser().getUsername().equals(user.getName());
	}

}
