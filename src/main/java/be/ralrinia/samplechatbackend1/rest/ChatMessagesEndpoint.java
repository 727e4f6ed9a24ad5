package be.ralrinia.samplechatbackend1.rest;

import be.ralrinia.samplechatbackend1.model.ChatMessage;
import be.ralrinia.samplechatbackend1.repository.ChatMessageRepository;

import java.security.Principal;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/chat")
@Transactional
public class ChatMessagesEndpoint {

	ChatMessageRepository dao;
	
	@Autowired
	public void setDao( ChatMessageRepository dao ) {
		this.dao = dao;
	}
	
	@GetMapping( value="{id:^\\d+$}" // only accepts "\d+" aka "0-9+" so it accepts any non-negative integer
			, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // produces an entity with content-type: xml if the client wants xml (and is capable of understanding it), or with json otherwise
			)
	public ResponseEntity<ChatMessage> getMessage( @PathVariable("id") long id ) {
		Optional<ChatMessage> m = dao.findById(id);
		return m.isPresent() 
				? new ResponseEntity<>( m.get(), HttpStatus.OK ) 
				: new ResponseEntity<>( HttpStatus.NOT_FOUND );
	}
	
	@GetMapping( produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // responds with content-type: xml if the client wants xml (and is capable), json otherwise
			)
	public ResponseEntity<ChatMessage[]> getMessages() {
		List<ChatMessage> chatMessages = dao.findAll();
		// make sure we only send max N messages at once
		final int SIZE = chatMessages.size();
		final int MAX = 100;
		// splice the list keeping only the last MAX messages
		chatMessages = chatMessages.subList(SIZE - Math.min(SIZE, MAX), SIZE);
		return new ResponseEntity<>( chatMessages.toArray(ChatMessage[]::new), HttpStatus.OK );
	}

	@PostMapping( consumes = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // this route only accepts entities with content-type: xml or json
				, produces = {MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE} // respond with the corresponding content type: xml if the client understands xml,  json otherwise
				)
	public ResponseEntity<Object> postMessage( @RequestBody (required=true) ChatMessage m, Principal user ) {
		System.out.println("D> "+user.getName()+" post-attempt message: " + m.toString());
		if( m.getAuthor() == null || m.getAuthor().isBlank() ){
			return ResponseEntity.badRequest().body("Error: Message.author empty");
		}
		if( m.getText() == null || m.getText().isBlank() ){
			return ResponseEntity.badRequest().body("Error: Message.text empty");
		}
		if( !m.getAuthor().equals(user.getName()) ){
			return new ResponseEntity<>( "Error: Message.author is not the logged-in user", HttpStatus.FORBIDDEN );
		}
		// because the Message model is also set as the corresponding Entity, by saving the to-be-serialized model, it will be registered in the database and get the @GeneratedValue attribute set
		m = dao.save(m);
		System.out.println("I> "+user.getName()+" posted message: " + m.toString());
		return new ResponseEntity<>( new ChatMessage(m), HttpStatus.OK );
	}
	
}
