/*
 * Serves the logged-in user's own checklists under /mychecklists, with handlers to fetch one, list
 * them, save one and delete one. Each handler passes the caller's Principal to isOwnedBy, which
 * compares the list's owner username with the Principal name. The class-level @Transactional makes
 * each handler one transaction, so postCheckList's save of the list and its item reconciliation
 * commit or roll back together. Saving runs in order: check ownership, copy the submitted items,
 * read the stored items, save the list, then delete, link and save items.
 */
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
@RequestMapping("/mychecklists")
@Transactional
public class PersonalCheckListEndpoint {

    /**
     * Repository for checklists themselves; items are handled through checkListItemRepository.
     */
    CheckListRepository dao;

    @Autowired
    public void setDao(CheckListRepository dao) {
        this.dao = dao;
    }

    CheckListItemRepository checkListItemRepository;

    @Autowired
    public void setCheckListItemRepository(CheckListItemRepository checkListItemRepository){
        this.checkListItemRepository=checkListItemRepository;
    }

    UserRepository userRepository;

    @Autowired
    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }



    /**
     * The regex allows only an all-digit id, so a non-numeric path segment never reaches this
     * handler.
     */
    @GetMapping(value = "{id:^\\d+$}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CheckList> getCheckListsById(@PathVariable("id") long id, Principal user) {
        // A list owned by someone else, or with no owner, is filtered out and gives the same 404
        // as a missing id.
        Optional<CheckList> m = dao.findById(id).filter(l -> isOwnedBy(l, user));
        return m.isPresent() ? new ResponseEntity<>(m.get(), HttpStatus.OK)
                : new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    @GetMapping(produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CheckList[]> getAllCheckLists(Principal user) {
        List<CheckList> checkLists = dao.findAllByUser_Id(userRepository.getUserByUsername(user.getName()).getId());
        int SIZE = checkLists.size();
        final int MAX = 100;
        // Keeps at most the last MAX lists in repository order, e.g. SIZE 250 gives subList(150,
        // 250) and SIZE 40 gives subList(0, 40).
        checkLists = checkLists.subList(SIZE - Math.min(SIZE, MAX), SIZE);
        return new ResponseEntity<>(checkLists.toArray(CheckList[]::new), HttpStatus.OK);
    }



    @PostMapping(consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> postCheckList(@RequestBody CheckList c, Principal user) {
        System.out.println("D> " + user.getName() + " post-attempt CheckList: " + c.toString());
        if (c.getName() != null && !c.getName().isBlank()) {
            // Forbidden only when the id matches a stored list the caller doesn't own; an id that
            // isn't stored passes and is saved.
            if (c.getId() != null && dao.findById(c.getId()).filter(l -> !isOwnedBy(l, user)).isPresent())
                return new ResponseEntity<>("Error: CheckList is not yours", HttpStatus.FORBIDDEN);
            c.setDateUpdated(LocalDateTime.now());

            // The submitted items are copied before the save, because the checks collection is
            // cleared after saving and would otherwise lose them.
            List<CheckListItem> newItems = List.copyOf(c.getChecks());

            // Stored items are read before the save, so they still reflect the state before this
            // request.
            List<CheckListItem> oldItems = checkListItemRepository.findAllByChecklist_Id(c.getId());

            // The owner is always replaced with the caller, so any user sent in the body is
            // ignored.
            c.setUser(userRepository.getUserByUsername(user.getName()));
            c = dao.save(c);

            // The saved list's item collection is emptied and then rebuilt below from the saved
            // item instances.
            c.getChecks().clear();
            System.out.println("New items: " + newItems.toString());
            System.out.println("Old items: " + oldItems.toString());
            for (CheckListItem oldItem : oldItems) {
                // Matching old against new items relies on CheckListItem's equals; a stored item
                // with no match in the request is deleted.
                if (!newItems.contains(oldItem))
                {
                    checkListItemRepository.delete(oldItem);
                }
            }
            for (CheckListItem newItem : newItems) {
                if (!oldItems.contains(newItem)) {
                    // Only items not already stored get linked to the saved list; stored ones keep
                    // the link they had.
                    newItem.setChecklist(c);
                }
                // The instance returned by save is added, so the response carries the persisted
                // items.
                c.getChecks().add(checkListItemRepository.save(newItem));
            }
            System.out.println("I> " + user.getName() + " posted CheckList: " + c.toString());
            return new ResponseEntity<>(c, HttpStatus.OK);
        }else
            return ResponseEntity.badRequest().body("Error: CheckList.name empty");
    }

    /**
     * Because of consumes, Spring rejects a delete whose Content-Type is not XML or JSON.
     */
    @DeleteMapping(value = "{id:^\\d+$}", consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> deleteCheckList(@PathVariable("id") long id, Principal user) {
        if (dao.findById(id).filter(l -> !isOwnedBy(l, user)).isPresent())
            return new ResponseEntity<>("Error: CheckList is not yours", HttpStatus.FORBIDDEN);
        // Items are deleted before the list, so no stored item still points at the removed list.
        checkListItemRepository.deleteAllByChecklist_Id(id);
        dao.deleteById(id);
        System.out.println("I> " + user.getName() + " deleted CheckList: " + id + " on " + LocalDateTime.now().toString());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    // a checklist is the caller's own when its owning user is the logged-in user; global lists are nobody's
    private static boolean isOwnedBy(CheckList l, Principal user) {
        // Usernames are compared exactly, so the match is case-sensitive.
        return l.getUser() != null && l.getUser().getUsername().equals(user.getName());
    }
}
