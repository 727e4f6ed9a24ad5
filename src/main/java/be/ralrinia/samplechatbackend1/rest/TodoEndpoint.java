package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.Todo;
import be.ralrinia.samplechatbackend1.repository.TodoRepository;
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
@RequestMapping("/todos")
@Transactional
public class TodoEndpoint {
    TodoRepository dao;
    UserRepository userRepository;

    @Autowired
    public void setDao(TodoRepository dao) {
        this.dao = dao;
    }

    @Autowired
    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @GetMapping(value = "{id:^\\d+$}", produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Todo> getTodo(@PathVariable("id") int id, Principal user) {
        Optional<Todo> m = dao.findById(id).filter(t -> isOwnedBy(t, user));
        return m.isPresent() ? new ResponseEntity<>(m.get(), HttpStatus.OK) : new ResponseEntity<>(HttpStatus.NOT_FOUND);
    }

    @GetMapping(produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
    public ResponseEntity<Todo[]> getTodos(Principal user) {
        List<Todo> todos = dao.findAllByUser_Id(userRepository.getUserByUsername(user.getName()).getId());
        return new ResponseEntity<>(todos.toArray(Todo[]::new), HttpStatus.OK);
    }

    @PostMapping(consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> postTodo(@RequestBody Todo t, Principal user) {
        System.out.println("D> " + user.getName() + " post-attempt todo: " + t.toString());
        // Text is required; null or blank text is rejected with 400.
        if (t.getText() == null || t.getText().isBlank()) {
            return ResponseEntity.badRequest().body("Error: Todo.text empty");
        }
        // Only an id that exists and belongs to someone else is refused; a null id or one not yet
        // stored passes through to the save.
        if (t.getId() != null && dao.findById(t.getId()).filter(o -> !isOwnedBy(o, user)).isPresent()) {
            return new ResponseEntity<>("Error: Todo is not yours", HttpStatus.FORBIDDEN);
        }
        t.setUser(userRepository.getUserByUsername(user.getName()));
        t.setDateUpdated(LocalDateTime.now());
        t = dao.save(t);
        System.out.println("I> " + user.getName() + " posted todo: " + t.toString());
        return new ResponseEntity<>(t, HttpStatus.OK);
    }

    @DeleteMapping(value = "{id:^\\d+$}", consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<Object> deleteTodo(@PathVariable("id") int id, Principal user) {
        if (dao.findById(id).filter(t -> !isOwnedBy(t, user)).isPresent()) {
            return new ResponseEntity<>("Error: Todo is not yours", HttpStatus.FORBIDDEN);
        }
        dao.deleteById(id);
        System.out.println("I> " + user.getName() + " deleted todo: " + id + " on " + LocalDateTime.now().toString());
        return new ResponseEntity<>(HttpStatus.OK);
    }

    // a todo is the caller's own when its owning user is the logged-in user
    private static boolean isOwnedBy(Todo t, Principal user) {
        return t.getUser() != null && t.getUser().getUsername().equals(user.getName());
    }
}
